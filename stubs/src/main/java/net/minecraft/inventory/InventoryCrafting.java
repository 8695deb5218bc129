// Stand-in for the host class net.minecraft.inventory.InventoryCrafting, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;

public class InventoryCrafting implements IInventory {
    private final List<ItemStack> stacks;
    private final Container eventHandler;

    public InventoryCrafting(Container eventHandler, int width, int height) {
        ItemStack[] array = new ItemStack[width * height];
        Arrays.fill(array, ItemStack.field_190927_a);
        stacks = Arrays.asList(array);
        // Width and height are not kept, while Minecraft's grid stores them for recipe matching.
        this.eventHandler = eventHandler;
    }

    public int func_70302_i_() {
        return stacks.size();
    }

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < stacks.size() ? stacks.get(index) : ItemStack.field_190927_a;
    }

    public ItemStack func_70298_a(int index, int count) {
        ItemStack taken = ItemStackHelper.func_188382_a(stacks, index, count);
        if (!taken.func_190926_b()) eventHandler.func_75130_a(this);
        return taken;
    }

    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(stacks, index);
    }

    public void func_70299_a(int index, ItemStack stack) {
        stacks.set(index, stack);
        eventHandler.func_75130_a(this);
    }

    public void func_70296_d() {
    }
}
