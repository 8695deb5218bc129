// Stand-in for the host class noppes.npcs.quests.QuestInterface, written from this project's calls, not the host's code.
package noppes.npcs.quests;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;

public abstract class QuestInterface {
    public int questId;

    public abstract void writeEntityToNBT(NBTTagCompound compound);

    public abstract void readEntityFromNBT(NBTTagCompound compound);

    public abstract boolean isCompleted(EntityPlayer player);

    public void handleComplete(EntityPlayer player) {
    }

    public abstract IQuestObjective[] getObjectives(EntityPlayer player);

    /** The player's progress entry for this quest, or null when it is not active. */
    QuestData data(EntityPlayer player) {
        return PlayerData.get(player).questData.activeQuests.get(questId);
    }

    /** A plain objective over a counter: the text shows the name and progress. */
    static class Objective implements IQuestObjective {
        private final String name;
        private final int max;
        private int progress;

        Objective(String name, int progress, int max) {
            this.name = name;
            this.progress = progress;
            this.max = max;
        }

        @Override
        public int getProgress() {
            return progress;
        }

        @Override
        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public int getMaxProgress() {
            return max;
        }

        @Override
        public boolean isCompleted() {
            return progress >= max;
        }

        @Override
        public String getText() {
            return name + ": " + progress + "/" + max;
        }
    }
}
