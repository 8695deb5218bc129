// Stand-in for the host class net.minecraft.inventory.SlotFurnaceOutput, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class SlotFurnaceOutput extends Slot {
    private final EntityPlayer field_75229_a;
    private int field_75228_b;

    public SlotFurnaceOutput(EntityPlayer player, IInventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        field_75229_a = player;
    }

    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    public ItemStack func_75209_a(int amount) {
        if (func_75216_d()) field_75228_b += Math.min(amount, func_75211_c().func_190916_E());
        return super.func_75209_a(amount);
    }

    public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
        func_75208_c(stack);
        return super.func_190901_a(player, stack);
    }

    protected void func_75210_a(ItemStack stack, int amount) {
        field_75228_b += amount;
        func_75208_c(stack);
    }

    /** Credits the taken count to the stack's crafting hook, then starts counting again. */
    protected void func_75208_c(ItemStack stack) {
        // Unlike Minecraft, no smelting experience is given and no smelting event fires here.
        stack.func_77980_a(field_75229_a.field_70170_p, field_75229_a, field_75228_b);
        field_75228_b = 0;
    }
}
