// Stand-in for the host class net.minecraft.inventory.SlotCrafting, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** A crafting result slot: taking the result uses one item from every filled grid slot. */
public class SlotCrafting extends Slot {
    private final InventoryCrafting field_75239_a;
    private final EntityPlayer field_75238_b;

    public SlotCrafting(EntityPlayer player, InventoryCrafting craftMatrix, IInventory result, int index, int x, int y) {
        super(result, index, x, y);
        field_75238_b = player;
        field_75239_a = craftMatrix;
    }

    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
        // Unlike Minecraft, no empty buckets or other leftovers return to the grid, and no
        // crafting hooks run.
        for (int i = 0; i < field_75239_a.func_70302_i_(); i++) {
            if (!field_75239_a.func_70301_a(i).func_190926_b()) field_75239_a.func_70298_a(i, 1);
        }
        return super.func_190901_a(player, stack);
    }
}
