// Stand-in for the host class net.minecraftforge.fml.common.network.internal.FMLNetworkHandler, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.network.internal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

public class FMLNetworkHandler {
    private static int windowId;

    /**
     * On the server the mod's GUI handler gives the container, which the player opens; in a client
     * run the handler's screen is then shown, as the host does when its open-window message arrives.
     */
    public static void openGui(EntityPlayer player, Object mod, int id, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        if (handler == null) return;
        if (player instanceof EntityPlayerMP) {
            Object container = handler.getServerGuiElement(id, player, world, x, y, z);
            if (container == null) return;
            ((Container) container).field_75152_c = windowId = windowId % 100 + 1;
            player.field_71070_bA = (Container) container;
        }
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            Object screen = handler.getClientGuiElement(id, player, world, x, y, z);
            if (screen instanceof GuiContainer) ((GuiContainer) screen).field_147002_h.field_75152_c = windowId;
            if (screen instanceof GuiScreen) Minecraft.func_71410_x().func_147108_a((GuiScreen) screen);
        }
    }
}
