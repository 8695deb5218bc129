// Stand-in for the host class net.minecraft.inventory.InventoryCraftResult, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;

public class InventoryCraftResult implements IInventory {
    private final List<ItemStack> stacks = Arrays.asList(ItemStack.field_190927_a);

    public int func_70302_i_() {
        return 1;
    }

    public ItemStack func_70301_a(int index) {
        return stacks.get(0);
    }

    public ItemStack func_70298_a(int index, int count) {
        return ItemStackHelper.func_188383_a(stacks, 0);
    }

    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(stacks, 0);
    }

    public void func_70299_a(int index, ItemStack stack) {
        stacks.set(0, stack);
    }

    public void func_70296_d() {
    }
}
