// Stand-in for the host class net.minecraftforge.fml.common.FMLCommonHandler, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    /** The physical side of this run: SERVER for the dedicated server, CLIENT for a client run. */
    public Side side = Side.SERVER;
    /** Set while client-side code runs (a message delivered to the client). */
    public static final ThreadLocal<Side> EFFECTIVE = new ThreadLocal<>();
    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    public Side getSide() {
        return side;
    }

    /**
     * This stub reads the thread-local value and falls back to SERVER, unlike Forge, which decides
     * the side from the calling thread.
     */
    public Side getEffectiveSide() {
        Side effective = EFFECTIVE.get();
        return effective != null ? effective : Side.SERVER;
    }

    public void firePlayerSmeltedEvent(EntityPlayer player, ItemStack smelted) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, smelted));
    }
}
