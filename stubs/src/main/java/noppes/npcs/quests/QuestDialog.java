// Stand-in for the host class noppes.npcs.quests.QuestDialog, written from this project's calls, not the host's code.
package noppes.npcs.quests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.PlayerData;

public class QuestDialog extends QuestInterface {
    public HashMap<Integer, Integer> dialogs = new HashMap<>();

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        dialogs.clear();
        NBTTagList list = compound.func_150295_c("QuestDialogs", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            dialogs.put(tag.func_74762_e("DialogSlot"), tag.func_74762_e("Dialog"));
        }
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Integer slot : dialogs.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("DialogSlot", slot);
            tag.func_74768_a("Dialog", dialogs.get(slot));
            list.func_74742_a(tag);
        }
        compound.func_74782_a("QuestDialogs", list);
    }

    @Override
    public boolean isCompleted(EntityPlayer player) {
        return PlayerData.get(player).dialogData.dialogsRead.containsAll(dialogs.values());
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        List<IQuestObjective> list = new ArrayList<>();
        for (int id : dialogs.values()) {
            boolean read = PlayerData.get(player).dialogData.dialogsRead.contains(id);
            list.add(new Objective("Dialog " + id, read ? 1 : 0, 1));
        }
        return list.toArray(new IQuestObjective[0]);
    }
}
