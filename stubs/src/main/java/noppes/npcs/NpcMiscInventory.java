// Stand-in for the host class noppes.npcs.NpcMiscInventory, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class NpcMiscInventory implements IInventory {
    public NonNullList<ItemStack> items;

    public NpcMiscInventory(int size) {
        items = NonNullList.func_191197_a(size, ItemStack.field_190927_a);
    }

    public int func_70302_i_() {
        return items.size();
    }

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.field_190927_a;
    }

    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = func_70301_a(index);
        if (stack.func_190926_b() || count <= 0) return ItemStack.field_190927_a;
        ItemStack taken = stack.func_77979_a(count);
        if (stack.func_190926_b()) items.set(index, ItemStack.field_190927_a);
        func_70296_d();
        return taken;
    }

    public ItemStack func_70304_b(int index) {
        ItemStack stack = func_70301_a(index);
        if (index >= 0 && index < items.size()) items.set(index, ItemStack.field_190927_a);
        return stack;
    }

    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < items.size()) items.set(index, stack == null ? ItemStack.field_190927_a : stack);
        func_70296_d();
    }

    public void func_70296_d() {
    }
}
