// Stand-in for the host class net.minecraft.inventory.ItemStackHelper, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;

public class ItemStackHelper {
    /** Splits up to count items off the stack at index; the empty stack when there is none. */
    public static ItemStack func_188382_a(List<ItemStack> stacks, int index, int count) {
        if (index < 0 || index >= stacks.size() || count <= 0 || stacks.get(index).func_190926_b()) return ItemStack.field_190927_a;
        return stacks.get(index).func_77979_a(count);
    }

    /** Takes the whole stack at index out of the list. */
    public static ItemStack func_188383_a(List<ItemStack> stacks, int index) {
        if (index < 0 || index >= stacks.size()) return ItemStack.field_190927_a;
        return stacks.set(index, ItemStack.field_190927_a);
    }

    /** Writes the non-empty stacks under "Items", each with its "Slot". */
    public static NBTTagCompound func_191282_a(NBTTagCompound tag, NonNullList<ItemStack> stacks) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.func_190926_b()) continue;
            NBTTagCompound item = new NBTTagCompound();
            item.func_74774_a("Slot", (byte) i);
            stack.func_77955_b(item);
            list.func_74742_a(item);
        }
        tag.func_74782_a("Items", list);
        return tag;
    }

    public static void func_191283_b(NBTTagCompound tag, NonNullList<ItemStack> stacks) {
        NBTTagList list = tag.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound item = list.func_150305_b(i);
            int slot = item.func_74771_c("Slot") & 255;
            if (slot < stacks.size()) stacks.set(slot, new ItemStack(item));
        }
    }
}
