// Stand-in for the host class net.minecraft.tileentity.TileEntityFurnace, written from this project's calls, not the host's code.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;

public class TileEntityFurnace extends TileEntity implements ITickable, IInventory {
    private NonNullList<ItemStack> field_145957_n = NonNullList.func_191197_a(3, ItemStack.field_190927_a);

    public int func_70302_i_() {
        return field_145957_n.size();
    }

    public ItemStack func_70301_a(int index) {
        return field_145957_n.get(index);
    }

    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = field_145957_n.get(index);
        return index >= 0 && index < field_145957_n.size() && !stack.func_190926_b() && count > 0 ? stack.func_77979_a(count) : ItemStack.field_190927_a;
    }

    public ItemStack func_70304_b(int index) {
        ItemStack stack = field_145957_n.get(index);
        field_145957_n.set(index, ItemStack.field_190927_a);
        return stack;
    }

    public void func_70299_a(int index, ItemStack stack) {
        field_145957_n.set(index, stack);
        if (stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
    }

    public int func_70297_j_() {
        return 64;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    public boolean func_94041_b(int index, ItemStack stack) {
        // Slot 1 takes any item here. The game's furnace accepts only fuel or a bucket there.
        return index != 2;
    }

    public String func_70005_c_() {
        return "container.furnace";
    }

    /**
     * Empty, so fuel never burns and nothing smelts by itself as it does in the game's furnace.
     */
    public void func_73660_a() {
    }

    private boolean func_145948_k() {
        ItemStack input = field_145957_n.get(0);
        if (input.func_190926_b()) return false;
        ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(input);
        if (result.func_190926_b()) return false;
        ItemStack output = field_145957_n.get(2);
        if (output.func_190926_b()) return true;
        if (!output.func_77969_a(result)) return false;
        int total = output.func_190916_E() + result.func_190916_E();
        return total <= func_70297_j_() && total <= output.func_77976_d();
    }

    public void func_145949_j() {
        if (!func_145948_k()) return;
        ItemStack input = field_145957_n.get(0);
        ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(input);
        ItemStack output = field_145957_n.get(2);
        if (output.func_190926_b()) field_145957_n.set(2, result.func_77946_l());
        else output.func_190917_f(result.func_190916_E());
        // The game's smeltItem also turns an empty bucket in slot 1 into a water bucket when it
        // smelts a wet sponge.
        input.func_190918_g(1);
    }
}
