// Stand-in for the host class noppes.npcs.controllers.data.QuestData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;

public class QuestData {
    public Quest quest;
    public boolean isCompleted = false;
    public NBTTagCompound extraData = new NBTTagCompound();

    public QuestData(Quest quest) {
        this.quest = quest;
    }

    public void readEntityFromNBT(NBTTagCompound compound) {
        isCompleted = compound.func_74767_n("QuestCompleted");
        extraData = compound.func_74775_l("ExtraData");
    }

    public void writeEntityToNBT(NBTTagCompound compound) {
        compound.func_74757_a("QuestCompleted", isCompleted);
        compound.func_74782_a("ExtraData", extraData);
    }
}
