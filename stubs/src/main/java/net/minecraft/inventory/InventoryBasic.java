// Stand-in for the host class net.minecraft.inventory.InventoryBasic, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private final List<ItemStack> stacks;

    /**
     * title and customName are dropped; Minecraft keeps them as the inventory's name.
     */
    public InventoryBasic(String title, boolean customName, int size) {
        ItemStack[] array = new ItemStack[size];
        Arrays.fill(array, ItemStack.field_190927_a);
        stacks = Arrays.asList(array);
    }

    public int func_70302_i_() {
        return stacks.size();
    }

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < stacks.size() ? stacks.get(index) : ItemStack.field_190927_a;
    }

    public ItemStack func_70298_a(int index, int count) {
        ItemStack taken = ItemStackHelper.func_188382_a(stacks, index, count);
        if (!taken.func_190926_b()) func_70296_d();
        return taken;
    }

    public ItemStack func_70304_b(int index) {
        ItemStack stack = func_70301_a(index);
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        stacks.set(index, ItemStack.field_190927_a);
        return stack;
    }

    public void func_70299_a(int index, ItemStack stack) {
        stacks.set(index, stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > 64) stack.func_190920_e(64);
        func_70296_d();
    }

    /**
     * Empty here; Minecraft's notifies its change listeners.
     */
    public void func_70296_d() {
    }
}
