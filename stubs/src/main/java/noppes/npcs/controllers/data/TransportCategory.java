// Stand-in for the host class noppes.npcs.controllers.data.TransportCategory, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.HashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

public class TransportCategory {
    public int id = -1;
    public String title = "";
    public HashMap<Integer, TransportLocation> locations = new HashMap<>();

    public void readNBT(NBTTagCompound compound) {
        id = compound.func_74762_e("CategoryId");
        title = compound.func_74779_i("CategoryTitle");
        locations.clear();
        NBTTagList list = compound.func_150295_c("CategoryLocations", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            TransportLocation location = new TransportLocation();
            location.readNBT(list.func_150305_b(i));
            location.category = this;
            locations.put(location.id, location);
        }
    }

    public void writeNBT(NBTTagCompound compound) {
        compound.func_74768_a("CategoryId", id);
        compound.func_74778_a("CategoryTitle", title);
        NBTTagList list = new NBTTagList();
        for (TransportLocation location : locations.values()) list.func_74742_a(location.writeNBT());
        compound.func_74782_a("CategoryLocations", list);
    }
}
