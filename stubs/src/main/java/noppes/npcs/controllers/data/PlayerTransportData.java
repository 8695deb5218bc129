// Stand-in for the host class noppes.npcs.controllers.data.PlayerTransportData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;

public class PlayerTransportData {
    public Set<Integer> transports = new HashSet<>();

    public void loadNBTData(NBTTagCompound compound) {
        transports.clear();
        for (int id : compound.func_74759_k("TransportData")) transports.add(id);
    }

    public void saveNBTData(NBTTagCompound compound) {
        int[] ids = new int[transports.size()];
        int i = 0;
        for (int id : transports) ids[i++] = id;
        compound.func_74782_a("TransportData", new NBTTagIntArray(ids));
    }
}
