// Stand-in for the host class net.minecraft.entity.player.InventoryPlayer, written from this project's calls, not the host's code.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

import java.util.Arrays;
import java.util.List;

public class InventoryPlayer implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    private final List<NonNullList<ItemStack>> field_184440_g = Arrays.asList(field_70462_a, field_70460_b, field_184439_c);
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack field_70457_g = ItemStack.field_190927_a;
    public boolean field_70459_e;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    public ItemStack func_70445_o() {
        return field_70457_g;
    }

    public void func_70437_b(ItemStack stack) {
        this.field_70457_g = stack;
    }

    private boolean canMerge(ItemStack a, ItemStack b) {
        return !a.func_190926_b() && a.func_77973_b() == b.func_77973_b()
                && a.func_77960_j() == b.func_77960_j() && ItemStack.func_77970_a(a, b)
                && a.func_77976_d() > 1 && !damaged(a)
                && a.func_190916_E() < a.func_77976_d() && a.func_190916_E() < func_70297_j_();
    }

    private static boolean damaged(ItemStack stack) {
        return stack.func_77984_f() && stack.func_77952_i() > 0;
    }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (field_70462_a.get(i).func_190926_b()) return i;
        }
        return -1;
    }

    public int func_70432_d(ItemStack stack) {
        if (canMerge(func_70301_a(field_70461_c), stack)) return field_70461_c;
        if (canMerge(func_70301_a(40), stack)) return 40;
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (canMerge(field_70462_a.get(i), stack)) return i;
        }
        return -1;
    }

    // Merges into matching stacks first, then fills empty main slots; the given stack shrinks by what was taken.
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        if (damaged(stack)) {
            int slot = func_70447_i();
            // A full inventory fails here even in creative mode, where the host empties the stack
            // and reports success.
            if (slot < 0) return false;
            field_70462_a.set(slot, stack.func_77946_l());
            stack.func_190920_e(0);
            return true;
        }
        int before;
        do {
            before = stack.func_190916_E();
            int slot = func_70432_d(stack);
            if (slot < 0) slot = func_70447_i();
            if (slot < 0) break;
            ItemStack there = func_70301_a(slot);
            if (there.func_190926_b()) {
                ItemStack put = stack.func_77946_l();
                int n = Math.min(stack.func_190916_E(), Math.min(stack.func_77976_d(), func_70297_j_()));
                put.func_190920_e(n);
                func_70299_a(slot, put);
                stack.func_190918_g(n);
            } else {
                int room = Math.min(there.func_77976_d(), func_70297_j_()) - there.func_190916_E();
                int n = Math.min(room, stack.func_190916_E());
                there.func_190917_f(n);
                stack.func_190918_g(n);
            }
        } while (!stack.func_190926_b() && stack.func_190916_E() < before);
        return stack.func_190926_b() || stack.func_190916_E() < before;
    }

    private NonNullList<ItemStack> listFor(int index) {
        for (NonNullList<ItemStack> list : field_184440_g) {
            if (index < list.size()) return list;
            index -= list.size();
        }
        return null;
    }

    private int offset(int index) {
        for (NonNullList<ItemStack> list : field_184440_g) {
            if (index < list.size()) return index;
            index -= list.size();
        }
        return -1;
    }

    public int func_70302_i_() {
        return field_70462_a.size() + field_70460_b.size() + field_184439_c.size();
    }

    public boolean func_191420_l() {
        for (NonNullList<ItemStack> list : field_184440_g) {
            for (ItemStack stack : list) if (!stack.func_190926_b()) return false;
        }
        return true;
    }

    public ItemStack func_70301_a(int index) {
        NonNullList<ItemStack> list = listFor(index);
        return list == null ? ItemStack.field_190927_a : list.get(offset(index));
    }

    public ItemStack func_70298_a(int index, int count) {
        NonNullList<ItemStack> list = listFor(index);
        if (list == null) return ItemStack.field_190927_a;
        int i = offset(index);
        ItemStack stack = list.get(i);
        if (stack.func_190926_b() || count <= 0) return ItemStack.field_190927_a;
        ItemStack taken = stack.func_77946_l();
        int n = Math.min(count, stack.func_190916_E());
        taken.func_190920_e(n);
        stack.func_190918_g(n);
        if (stack.func_190926_b()) list.set(i, ItemStack.field_190927_a);
        return taken;
    }

    public ItemStack func_70304_b(int index) {
        NonNullList<ItemStack> list = listFor(index);
        if (list == null) return ItemStack.field_190927_a;
        int i = offset(index);
        ItemStack stack = list.get(i);
        list.set(i, ItemStack.field_190927_a);
        return stack;
    }

    public void func_70299_a(int index, ItemStack stack) {
        NonNullList<ItemStack> list = listFor(index);
        if (list != null) list.set(offset(index), stack);
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        this.field_70459_e = true;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return !field_70458_d.field_70128_L && player.func_70068_e(field_70458_d) <= 64.0D;
    }

    public void func_174889_b(EntityPlayer player) {
    }

    public void func_174886_c(EntityPlayer player) {
    }

    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    public int func_174887_a_(int id) {
        return 0;
    }

    public void func_174885_b(int id, int value) {
    }

    public int func_174890_g() {
        return 0;
    }

    public void func_174888_l() {
        for (NonNullList<ItemStack> list : field_184440_g) list.clear();
    }

    public String func_70005_c_() {
        return "container.inventory";
    }

    public boolean func_145818_k_() {
        return false;
    }

    public ITextComponent func_145748_c_() {
        // Plain text of the key here; the host gives a translation component when there is no
        // custom name.
        return new TextComponentString(func_70005_c_());
    }

    public NBTTagList func_70442_a(NBTTagList list) {
        for (int i = 0; i < func_70302_i_(); ++i) {
            ItemStack stack = func_70301_a(i);
            if (stack.func_190926_b()) continue;
            int slot = i < 36 ? i : i < 40 ? i - 36 + 100 : 150;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74774_a("Slot", (byte) slot);
            stack.func_77955_b(tag);
            list.func_74742_a(tag);
        }
        return list;
    }

    public void func_70443_b(NBTTagList list) {
        func_174888_l();
        for (int i = 0; i < list.func_74745_c(); ++i) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74771_c("Slot") & 255;
            ItemStack stack = new ItemStack(tag);
            if (stack.func_190926_b()) continue;
            if (slot < 36) field_70462_a.set(slot, stack);
            else if (slot >= 100 && slot < 104) field_70460_b.set(slot - 100, stack);
            else if (slot == 150) field_184439_c.set(0, stack);
        }
    }
}
