// Stand-in for the host class noppes.npcs.quests.QuestManual, written from this project's calls, not the host's code.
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

public class QuestManual extends QuestInterface {
    public TreeMap<String, Integer> manuals = new TreeMap<>();

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        manuals = new TreeMap<>();
        NBTTagList list = compound.func_150295_c("QuestManual", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            manuals.put(tag.func_74779_i("Objective"), tag.func_74762_e("Amount"));
        }
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (String name : manuals.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Objective", name);
            tag.func_74768_a("Amount", manuals.get(name));
            list.func_74742_a(tag);
        }
        compound.func_74782_a("QuestManual", list);
    }

    private static NBTTagCompound done(QuestData data) {
        return data.extraData.func_74775_l("Manual");
    }

    @Override
    public boolean isCompleted(EntityPlayer player) {
        QuestData data = data(player);
        if (data == null) return false;
        for (String name : manuals.keySet()) {
            if (done(data).func_74762_e(name) < manuals.get(name)) return false;
        }
        return true;
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        QuestData data = data(player);
        List<IQuestObjective> list = new ArrayList<>();
        for (String name : manuals.keySet()) {
            int count = data == null ? 0 : done(data).func_74762_e(name);
            list.add(new Objective(name, Math.min(count, manuals.get(name)), manuals.get(name)));
        }
        return list.toArray(new IQuestObjective[0]);
    }
}
