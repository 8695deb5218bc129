// Stand-in for the host class noppes.npcs.controllers.data.PlayerQuestData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.QuestController;

public class PlayerQuestData {
    public HashMap<Integer, QuestData> activeQuests = new HashMap<>();
    public HashMap<Integer, Long> finishedQuests = new HashMap<>();

    public void loadNBTData(NBTTagCompound compound) {
        activeQuests.clear();
        finishedQuests.clear();
        NBTTagList active = compound.func_150295_c("QuestActive", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < active.func_74745_c(); i++) {
            NBTTagCompound tag = active.func_150305_b(i);
            Quest quest = QuestController.instance.quests.get(tag.func_74762_e("Quest"));
            if (quest == null) continue;
            QuestData data = new QuestData(quest);
            data.readEntityFromNBT(tag);
            activeQuests.put(quest.id, data);
        }
        NBTTagList finished = compound.func_150295_c("QuestFinished", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < finished.func_74745_c(); i++) {
            NBTTagCompound tag = finished.func_150305_b(i);
            finishedQuests.put(tag.func_74762_e("Quest"), tag.func_74763_f("Date"));
        }
    }

    public void saveNBTData(NBTTagCompound compound) {
        NBTTagList active = new NBTTagList();
        for (QuestData data : activeQuests.values()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Quest", data.quest.id);
            data.writeEntityToNBT(tag);
            active.func_74742_a(tag);
        }
        compound.func_74782_a("QuestActive", active);
        NBTTagList finished = new NBTTagList();
        for (Integer id : finishedQuests.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Quest", id);
            tag.func_74772_a("Date", finishedQuests.get(id));
            finished.func_74742_a(tag);
        }
        compound.func_74782_a("QuestFinished", finished);
    }

    /** Marks every active quest of the type (or any type when negative) whose objectives are met. */
    public boolean checkQuestCompletion(EntityPlayer player, int type) {
        boolean changed = false;
        for (QuestData data : activeQuests.values()) {
            if (type >= 0 && data.quest.type != type) continue;
            if (data.quest.questInterface == null) continue;
            boolean completed = data.quest.questInterface.isCompleted(player);
            if (completed != data.isCompleted) {
                data.isCompleted = completed;
                changed = true;
            }
        }
        return changed;
    }
}
