// Stand-in for the host class noppes.npcs.quests.QuestLocation, written from this project's calls, not the host's code.
package noppes.npcs.quests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.QuestData;

public class QuestLocation extends QuestInterface {
    public String location = "";
    public String location2 = "";
    public String location3 = "";

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        location = compound.func_74779_i("QuestLocation");
        location2 = compound.func_74779_i("QuestLocation2");
        location3 = compound.func_74779_i("QuestLocation3");
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        compound.func_74778_a("QuestLocation", location);
        compound.func_74778_a("QuestLocation2", location2);
        compound.func_74778_a("QuestLocation3", location3);
    }

    private String[] names() {
        return new String[] {location, location2, location3};
    }

    @Override
    public boolean isCompleted(EntityPlayer player) {
        QuestData data = data(player);
        if (data == null) return false;
        String[] keys = {"LocationFound", "Location2Found", "Location3Found"};
        String[] names = names();
        for (int i = 0; i < 3; i++) {
            if (!names[i].isEmpty() && !data.extraData.func_74767_n(keys[i])) return false;
        }
        return true;
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        QuestData data = data(player);
        String[] keys = {"LocationFound", "Location2Found", "Location3Found"};
        String[] names = names();
        List<IQuestObjective> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (names[i].isEmpty()) continue;
            boolean found = data != null && data.extraData.func_74767_n(keys[i]);
            list.add(new Objective(names[i], found ? 1 : 0, 1));
        }
        return list.toArray(new IQuestObjective[0]);
    }
}
