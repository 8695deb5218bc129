/*
 * Keeps four parallel slot arrays for station key, recipe id, recipe name and required count
 * beside the inherited nine-slot output inventory, all saved with the parent's NBT. Per-player
 * progress lives in the active QuestData's extra data as an int array indexed by slot. That array
 * may be shorter than nine, so readers bound-check it and writers pad it. isCompleted judges the
 * quest as a whole, while CraftObjective reads and sets each configured slot on its own.
 */
package bin.cnpcplus.quest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.NpcMiscInventory;
import noppes.npcs.api.CustomNPCsException;
import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.quests.QuestItem;

/**
 * A craft quest with nine independent station recipe slots, each with its
 * output stack and a required count. The quest is completed once every
 * configured slot has reached its required count.
 */
public final class QuestCraft extends QuestItem {
    private static final String PROGRESS = "CNPCPlusCraftProgress";
    public final String[] stations = new String[9];
    public final String[] recipeIds = new String[9];
    public final String[] recipeNames = new String[9];
    public final int[] required = new int[9];

    public QuestCraft() {
        this.items = new NpcMiscInventory(9);
        Arrays.fill(this.stations, "");
        Arrays.fill(this.recipeIds, "");
        Arrays.fill(this.recipeNames, "");
    }

    /**
     * A slot counts only when its index is 0-8, its output stack is non-empty, its station key is
     * known and its recipe id is non-empty.
     */
    public boolean configured(int slot) {
        return slot >= 0 && slot < 9 && !this.items.items.get(slot).func_190926_b()
            && CraftStation.byKey(this.stations[slot]) != null && !this.recipeIds[slot].isEmpty();
    }

    public void setRecipe(int slot, String station, String recipeId, String recipeName, ItemStack output) {
        if (slot < 0 || slot >= 9 || CraftStation.byKey(station) == null || recipeId == null || recipeId.isEmpty()) {
            return;
        }
        // Read before the output is replaced, so a slot keeps its earlier target: an explicit
        // count, else the old output's stack size, else 1 for a fresh slot.
        int count = Math.max(1, this.requiredCount(slot));
        this.stations[slot] = station;
        this.recipeIds[slot] = recipeId;
        this.recipeNames[slot] = recipeName == null ? "" : recipeName;
        this.items.items.set(slot, output.func_77946_l());
        this.required[slot] = count;
    }

    public void clearRecipe(int slot) {
        // Slot must be 0-8; afterwards the slot fails configured and drops out of objectives and
        // completion.
        this.stations[slot] = this.recipeIds[slot] = this.recipeNames[slot] = "";
        this.items.items.set(slot, ItemStack.field_190927_a);
        this.required[slot] = 0;
    }

    public int requiredCount(int slot) {
        // A positive explicit count wins; otherwise the output stack size is used, e.g. required 0
        // with a stack of 16 needs 16.
        return this.required[slot] > 0 ? this.required[slot] : this.items.items.get(slot).func_190916_E();
    }

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        super.readEntityFromNBT(compound);
        for (int i = 0; i < 9; ++i) {
            this.stations[i] = compound.func_74779_i("CNPCPlusCraftStation" + i);
            this.recipeIds[i] = compound.func_74779_i("CNPCPlusCraftRecipe" + i);
            this.recipeNames[i] = compound.func_74779_i("CNPCPlusCraftRecipeName" + i);
            // Missing keys read as empty strings and 0, and the count is clamped to 0-1000000.
            this.required[i] = Math.max(0, Math.min(1000000, compound.func_74762_e("CNPCPlusCraftRequired" + i)));
        }
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        super.writeEntityToNBT(compound);
        for (int i = 0; i < 9; ++i) {
            compound.func_74778_a("CNPCPlusCraftStation" + i, this.stations[i] == null ? "" : this.stations[i]);
            compound.func_74778_a("CNPCPlusCraftRecipe" + i, this.recipeIds[i] == null ? "" : this.recipeIds[i]);
            compound.func_74778_a("CNPCPlusCraftRecipeName" + i, this.recipeNames[i]);
            compound.func_74768_a("CNPCPlusCraftRequired" + i, this.required[i]);
        }
    }

    public int[] progress(QuestData data) {
        // Returns an empty array when no progress has been stored yet.
        return data.extraData.func_74759_k(PROGRESS);
    }

    public void addProgress(QuestData data, int slot, int count) {
        // Padding to nine lets any slot be written even when the stored array is short or empty.
        int[] progress = Arrays.copyOf(this.progress(data), 9);
        int required = this.requiredCount(slot);
        progress[slot] = capProgress(progress[slot], required, count);
        data.extraData.func_74783_a(PROGRESS, progress);
    }

    public static int capProgress(int current, int required, int added) {
        // Sums in long so a huge addition cannot overflow, ignores negatives and caps at the
        // requirement, e.g. current 7, required 10 and added 5 give 10.
        return (int)Math.min(Math.max(0, required), Math.max(0L, current) + Math.max(0L, added));
    }

    public static boolean matches(ItemStack target, ItemStack produced) {
        // Compares item, damage and NBT tags but not stack size, and rejects null or empty stacks.
        return target != null && produced != null && !target.func_190926_b() && !produced.func_190926_b()
            && ItemStack.func_179545_c(target, produced) && ItemStack.func_77970_a(target, produced);
    }

    public boolean isCompleted(EntityPlayer player) {
        QuestData data = PlayerData.get(player).questData.activeQuests.get(this.questId);
        if (data == null) {
            return false;
        }
        int[] values = this.progress(data);
        // Unconfigured slots are skipped, and a quest with none configured is never complete; e.g.
        // slots 0 and 3 needing 4 and 2 with progress [4, 0, 0, 1] are incomplete.
        boolean any = false;
        for (int i = 0; i < 9; ++i) {
            if (!this.configured(i)) {
                continue;
            }
            any = true;
            if ((i < values.length ? values[i] : 0) < this.requiredCount(i)) {
                return false;
            }
        }
        return any;
    }

    /**
     * Overridden as a no-op, so completing the quest runs none of the parent's completion code.
     */
    @Override
    public void handleComplete(EntityPlayer player) {
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        List<IQuestObjective> result = new ArrayList<>();
        for (int i = 0; i < 9; ++i) {
            if (this.configured(i)) {
                result.add(new CraftObjective(player, i));
            }
        }
        return result.toArray(new IQuestObjective[result.size()]);
    }

    private final class CraftObjective implements IQuestObjective {
        private final EntityPlayer player;
        private final int slot;

        private CraftObjective(EntityPlayer player, int slot) {
            this.player = player;
            this.slot = slot;
        }

        private int current() {
            QuestData data = PlayerData.get(this.player).questData.activeQuests.get(QuestCraft.this.questId);
            // Without active data the slot reads 0.
            int[] values = data == null ? new int[0] : QuestCraft.this.progress(data);
            return this.slot < values.length ? values[this.slot] : 0;
        }

        @Override
        public int getProgress() {
            return this.current();
        }

        @Override
        public void setProgress(int value) {
            int required = QuestCraft.this.requiredCount(this.slot);
            // Values outside 0 to the required count throw; a missing active quest or an unchanged
            // value is a silent no-op.
            if (value < 0 || value > required) {
                throw new CustomNPCsException("Progress has to be between 0 and " + required, new Object[0]);
            }
            QuestData data = PlayerData.get(this.player).questData.activeQuests.get(QuestCraft.this.questId);
            if (data == null) {
                return;
            }
            int[] values = Arrays.copyOf(QuestCraft.this.progress(data), 9);
            if (values[this.slot] == value) {
                return;
            }
            values[this.slot] = value;
            // Stored before the completion check so the check sees the new value; the client is
            // then flagged for an update.
            data.extraData.func_74783_a(PROGRESS, values);
            PlayerData.get(this.player).questData.checkQuestCompletion(this.player, 6);
            PlayerData.get(this.player).updateClient = true;
        }

        @Override
        public int getMaxProgress() {
            return QuestCraft.this.requiredCount(this.slot);
        }

        @Override
        public boolean isCompleted() {
            return this.current() >= this.getMaxProgress();
        }

        @Override
        public String getText() {
            // Shows the localised station name, the output's display name and current/max, e.g.
            // 3/8.
            return I18n.func_74838_a("cnpcplus.quest.source." + QuestCraft.this.stations[this.slot]) + " / "
                    + QuestCraft.this.items.items.get(this.slot).func_82833_r() + ": " + this.current() + "/"
                    + this.getMaxProgress();
        }
    }
}
