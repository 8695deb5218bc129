// Stand-in for the host class noppes.npcs.controllers.data.TransportLocation, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

import noppes.npcs.api.handler.data.ITransportLocation;

public class TransportLocation implements ITransportLocation {
    public int id = -1;
    public String name = "default name";
    public BlockPos pos = new BlockPos(0, 0, 0);
    /** 0 found by visiting, 1 known by default, 2 unlocked by talking to the NPC. */
    public int type = 0;
    public int dimension = 0;
    public TransportCategory category;

    public void readNBT(NBTTagCompound compound) {
        if (compound == null) return;
        id = compound.func_74762_e("Id");
        pos = new BlockPos(compound.func_74769_h("PosX"), compound.func_74769_h("PosY"), compound.func_74769_h("PosZ"));
        type = compound.func_74762_e("Type");
        dimension = compound.func_74762_e("Dimension");
        name = compound.func_74779_i("Name");
    }

    public NBTTagCompound writeNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74768_a("Id", id);
        compound.func_74780_a("PosX", pos.func_177958_n());
        compound.func_74780_a("PosY", pos.func_177956_o());
        compound.func_74780_a("PosZ", pos.func_177952_p());
        compound.func_74768_a("Type", type);
        compound.func_74768_a("Dimension", dimension);
        compound.func_74778_a("Name", name);
        return compound;
    }

    public boolean isDefault() {
        return type == 1;
    }
}
