// Stand-in for the host class noppes.npcs.controllers.data.DataTransform, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.NBTTags;
import noppes.npcs.entity.EntityNPCInterface;

/** An NPC's second look: toggling swaps its current look with the stored one. */
public class DataTransform {
    public NBTTagCompound display = new NBTTagCompound();
    public NBTTagCompound modelData = new NBTTagCompound();
    public boolean isActive = false;
    public boolean editingModus = false;
    public EntityNPCInterface npc;

    public DataTransform(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public void readToNBT(NBTTagCompound compound) {
        isActive = compound.func_74767_n("TransformIsActive");
        display = compound.func_74775_l("TransformDisplay");
        modelData = compound.func_74775_l("TransformModel");
        editingModus = compound.func_74767_n("TransformEditingModus");
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74757_a("TransformIsActive", isActive);
        compound.func_74782_a("TransformDisplay", display);
        compound.func_74782_a("TransformModel", modelData);
        compound.func_74757_a("TransformEditingModus", editingModus);
        return compound;
    }

    public void transform(boolean active) {
        if (isActive == active) return;
        NBTTagCompound current = npc.writeSpawnData();
        NBTTagCompound next = NBTTags.NBTMerge(current, display);
        next = NBTTags.NBTMerge(next, modelData);
        npc.readSpawnData(next);
        display = current;
        modelData = new NBTTagCompound();
        isActive = active;
    }
}
