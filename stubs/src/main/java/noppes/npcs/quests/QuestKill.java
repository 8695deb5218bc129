// Stand-in for the host class noppes.npcs.quests.QuestKill, written from this project's calls, not the host's code.
package noppes.npcs.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.QuestData;

public class QuestKill extends QuestInterface {
    public TreeMap<String, Integer> targets = new TreeMap<>();

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        targets = new TreeMap<>();
        NBTTagList list = compound.func_150295_c("QuestTargets", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            targets.put(tag.func_74779_i("Target"), tag.func_74762_e("Kills"));
        }
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (String name : targets.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Target", name);
            tag.func_74768_a("Kills", targets.get(name));
            list.func_74742_a(tag);
        }
        compound.func_74782_a("QuestTargets", list);
    }

    /** Kills so far per target name, kept in the quest's progress data. */
    public static NBTTagCompound killed(QuestData data) {
        if (!data.extraData.func_150297_b("Killed", Constants.NBT.TAG_COMPOUND)) data.extraData.func_74782_a("Killed", new NBTTagCompound());
        return data.extraData.func_74775_l("Killed");
    }

    @Override
    public boolean isCompleted(EntityPlayer player) {
        QuestData data = data(player);
        if (data == null) return false;
        NBTTagCompound killed = killed(data);
        for (String name : targets.keySet()) {
            if (killed.func_74762_e(name) < targets.get(name)) return false;
        }
        return true;
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        QuestData data = data(player);
        List<IQuestObjective> list = new ArrayList<>();
        for (String name : targets.keySet()) {
            int count = data == null ? 0 : killed(data).func_74762_e(name);
            list.add(new Objective(name, Math.min(count, targets.get(name)), targets.get(name)));
        }
        return list.toArray(new IQuestObjective[0]);
    }
}
