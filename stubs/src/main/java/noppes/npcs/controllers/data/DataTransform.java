// Stand-in for the host class noppes.npcs.controllers.data.DataTransform, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.ModelData;
import noppes.npcs.NBTTags;
import noppes.npcs.entity.EntityCustomNpc;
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

    // The NPC's current display and model tags are each merged with the stored ones and read back; the current ones are stored.
    public void transform(boolean active) {
        if (isActive == active) return;
        ModelData model = npc instanceof EntityCustomNpc ? ((EntityCustomNpc) npc).modelData : new ModelData();
        NBTTagCompound currentDisplay = npc.display.writeToNBT(new NBTTagCompound());
        NBTTagCompound currentModel = model.writeToNBT();
        npc.display.readToNBT(NBTTags.NBTMerge(currentDisplay, display));
        model.readFromNBT(NBTTags.NBTMerge(currentModel, modelData));
        npc.updateHitbox();
        display = currentDisplay;
        modelData = currentModel;
        isActive = active;
    }
}
