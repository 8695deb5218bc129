// Stand-in for the host class noppes.npcs.quests.QuestItem, written from this project's calls, not the host's code.
package noppes.npcs.quests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.NpcMiscInventory;
import noppes.npcs.api.handler.data.IQuestObjective;

public class QuestItem extends QuestInterface {
    public NpcMiscInventory items = new NpcMiscInventory(3);
    public boolean leaveItems = false;
    public boolean ignoreDamage = false;
    public boolean ignoreNBT = false;

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        NBTTagList list = compound.func_150295_c("Items", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < items.items.size(); i++) items.items.set(i, ItemStack.field_190927_a);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74762_e("Slot");
            if (slot >= 0 && slot < items.items.size()) items.items.set(slot, new ItemStack(tag));
        }
        leaveItems = compound.func_74767_n("LeaveItems");
        ignoreDamage = compound.func_74767_n("IgnoreDamage");
        ignoreNBT = compound.func_74767_n("IgnoreNBT");
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < items.items.size(); i++) {
            ItemStack stack = items.items.get(i);
            if (stack.func_190926_b()) continue;
            NBTTagCompound tag = stack.func_77955_b(new NBTTagCompound());
            tag.func_74768_a("Slot", i);
            list.func_74742_a(tag);
        }
        compound.func_74782_a("Items", list);
        compound.func_74757_a("LeaveItems", leaveItems);
        compound.func_74757_a("IgnoreDamage", ignoreDamage);
        compound.func_74757_a("IgnoreNBT", ignoreNBT);
    }

    private boolean matches(ItemStack wanted, ItemStack held) {
        if (held.func_190926_b() || held.func_77973_b() != wanted.func_77973_b()) return false;
        if (!ignoreDamage && held.func_77952_i() != wanted.func_77952_i()) return false;
        return ignoreNBT || ItemStack.func_77970_a(held, wanted);
    }

    /** How many items the player carries that match the wanted stack. */
    private int count(EntityPlayer player, ItemStack wanted) {
        int count = 0;
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack held = player.field_71071_by.func_70301_a(i);
            if (matches(wanted, held)) count += held.func_190916_E();
        }
        return count;
    }

    @Override
    public boolean isCompleted(EntityPlayer player) {
        for (ItemStack wanted : items.items) {
            if (!wanted.func_190926_b() && count(player, wanted) < wanted.func_190916_E()) return false;
        }
        return true;
    }

    /** Takes the wanted items from the player's inventory unless they are to be left. */
    @Override
    public void handleComplete(EntityPlayer player) {
        if (leaveItems) return;
        for (ItemStack wanted : items.items) {
            int left = wanted.func_190916_E();
            for (int i = 0; i < player.field_71071_by.func_70302_i_() && left > 0 && !wanted.func_190926_b(); i++) {
                ItemStack held = player.field_71071_by.func_70301_a(i);
                if (!matches(wanted, held)) continue;
                int take = Math.min(left, held.func_190916_E());
                held.func_190918_g(take);
                left -= take;
            }
        }
    }

    @Override
    public IQuestObjective[] getObjectives(EntityPlayer player) {
        List<IQuestObjective> list = new ArrayList<>();
        for (ItemStack wanted : items.items) {
            if (wanted.func_190926_b()) continue;
            int max = wanted.func_190916_E();
            list.add(new Objective(wanted.func_82833_r(), Math.min(max, count(player, wanted)), max));
        }
        return list.toArray(new IQuestObjective[0]);
    }
}
