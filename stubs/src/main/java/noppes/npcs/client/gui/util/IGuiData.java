// Stand-in for the host class noppes.npcs.client.gui.util.IGuiData, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.nbt.NBTTagCompound;

public interface IGuiData {
    void setGuiData(NBTTagCompound compound);
}
