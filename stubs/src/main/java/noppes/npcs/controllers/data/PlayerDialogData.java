// Stand-in for the host class noppes.npcs.controllers.data.PlayerDialogData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;

public class PlayerDialogData {
    public Set<Integer> dialogsRead = new HashSet<>();

    public void loadNBTData(NBTTagCompound compound) {
        dialogsRead.clear();
        for (int id : compound.func_74759_k("DialogsRead")) dialogsRead.add(id);
    }

    public void saveNBTData(NBTTagCompound compound) {
        int[] ids = new int[dialogsRead.size()];
        int i = 0;
        for (int id : dialogsRead) ids[i++] = id;
        compound.func_74782_a("DialogsRead", new NBTTagIntArray(ids));
    }
}
