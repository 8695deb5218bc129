// Stand-in for the host class noppes.npcs.ModelPartData, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.nbt.NBTTagCompound;

public class ModelPartData {
    public int type = 0;
    public int color = 0xFFFFFF;
    public String texture = "";
    public boolean playerTexture = false;

    public NBTTagCompound writeToNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74774_a("Type", (byte) type);
        compound.func_74768_a("Color", color);
        compound.func_74778_a("Texture", texture);
        compound.func_74757_a("PlayerTexture", playerTexture);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        type = compound.func_74771_c("Type");
        color = compound.func_150297_b("Color", 99) ? compound.func_74762_e("Color") : 0xFFFFFF;
        texture = compound.func_74779_i("Texture");
        playerTexture = compound.func_74767_n("PlayerTexture");
    }
}
