// Stand-in for the host class noppes.npcs.client.NoppesUtil, written from this project's calls, not the host's code.
package noppes.npcs.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import noppes.npcs.entity.EntityNPCInterface;

public class NoppesUtil {
    private static EntityNPCInterface lastNpc;

    public static EntityNPCInterface getLastNpc() {
        return lastNpc;
    }

    public static void setLastNpc(EntityNPCInterface npc) {
        lastNpc = npc;
    }

    public static void openGUI(EntityPlayer player, Object guiscreen) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null) mc.func_147108_a((GuiScreen) guiscreen);
    }
}
