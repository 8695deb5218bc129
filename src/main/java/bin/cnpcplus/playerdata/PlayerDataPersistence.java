/*
 * Both handlers do their work only on the server. The death handler moves the old player's
 * serialised data into the new player's capability. The tick handler counts server ticks in a
 * single instance field and saves all online players once the configured number of seconds has
 * passed.
 */
package bin.cnpcplus.playerdata;

import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.PlayerScriptData;

/**
 * Restores the {@link PlayerData} capability onto the respawned player after
 * death, and periodically saves every online player's data on an interval
 * read from {@link CnpcPlusConfig}.
 */
public class PlayerDataPersistence {

    private int tickCounter = 0;

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        if (event.isWasDeath() && !event.getEntityPlayer().field_70170_p.field_72995_K) {
            EntityPlayer oldPlayer = event.getOriginal();
            EntityPlayer newPlayer = event.getEntityPlayer();
            PlayerData oldData = PlayerData.get(oldPlayer);
            NBTTagCompound nbt = oldData.getNBT();
            PlayerData newData = newPlayer.getCapability(PlayerData.PLAYERDATA_CAPABILITY, null);
            // A new player without the capability keeps nothing from the old one.
            if (newData == null) {
                return;
            }

            // The player reference, experience level and script data are rebound to the new entity
            // before the saved NBT is loaded into it.
            newData.player = newPlayer;
            newData.playerLevel = newPlayer.field_71068_ca;
            newData.scriptData = new PlayerScriptData(newPlayer);
            newData.setNBT(nbt);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.side != Side.SERVER || event.phase != TickEvent.Phase.END) {
            return;
        }

        int seconds = CnpcPlusConfig.getPlayerDataAutoSaveSeconds();
        // Zero or a negative setting disables saving and leaves the counter where it was.
        if (seconds <= 0) {
            return;
        }

        this.tickCounter++;
        // Assumes 20 ticks per second, e.g. a setting of 300 seconds triggers every 6000 END-phase
        // ticks.
        if (this.tickCounter < seconds * 20) {
            return;
        }
        // Resets before the server lookup, so a tick without a server still starts a new interval.
        this.tickCounter = 0;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) {
            return;
        }
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            PlayerData.get(player).save(false);
        }
    }
}
