// Stand-in for the host class noppes.npcs.CommonProxy, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityNPCInterface;

public class CommonProxy {
    public void openGui(EntityNPCInterface npc, EnumGuiType gui, int x, int y, int z) {
    }

    public void openGui(int x, int y, int z, EnumGuiType gui, EntityPlayer player) {
    }
}
