// Stand-in for the host class net.minecraft.tileentity.TileEntityBrewingStand, written from this project's calls, not the host's code.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;

public class TileEntityBrewingStand extends TileEntity implements ITickable, IInventory {
    private NonNullList<ItemStack> field_145945_j = NonNullList.func_191197_a(5, ItemStack.field_190927_a);
    private int field_145946_k;
    private int field_184278_m;

    public int func_70302_i_() {
        return field_145945_j.size();
    }

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < field_145945_j.size() ? field_145945_j.get(index) : ItemStack.field_190927_a;
    }

    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = func_70301_a(index);
        return !stack.func_190926_b() && count > 0 ? stack.func_77979_a(count) : ItemStack.field_190927_a;
    }

    public ItemStack func_70304_b(int index) {
        if (index < 0 || index >= field_145945_j.size()) return ItemStack.field_190927_a;
        ItemStack stack = field_145945_j.get(index);
        field_145945_j.set(index, ItemStack.field_190927_a);
        return stack;
    }

    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < field_145945_j.size()) field_145945_j.set(index, stack);
    }

    public int func_70297_j_() {
        return 64;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    /**
     * Any item fits any slot. The game limits slot 3 to brewing ingredients, slot 4 to blaze
     * powder and the rest to potions or bottles.
     */
    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    public String func_70005_c_() {
        return "container.brewing";
    }

    /**
     * Empty, so nothing brews and no fuel is used, unlike the game's stand.
     */
    public void func_73660_a() {
    }

    private void func_145940_l() {
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        field_145946_k = compound.func_74765_d("BrewTime");
        field_184278_m = compound.func_74771_c("Fuel");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74777_a("BrewTime", (short) field_145946_k);
        compound.func_74774_a("Fuel", (byte) field_184278_m);
        return compound;
    }
}
