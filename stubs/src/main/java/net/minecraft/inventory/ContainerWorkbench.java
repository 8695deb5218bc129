// Stand-in for the host class net.minecraft.inventory.ContainerWorkbench, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Crafting table menu: slot 0 is the result, 1-9 the grid, then 27 main and 9 hotbar slots. */
public class ContainerWorkbench extends Container {
    public InventoryCrafting field_75162_e = new InventoryCrafting(this, 3, 3);
    public InventoryCraftResult field_75160_f = new InventoryCraftResult();
    private final World field_75161_g;
    private final BlockPos field_178145_h;

    public ContainerWorkbench(InventoryPlayer playerInventory, World world, BlockPos pos) {
        field_75161_g = world;
        field_178145_h = pos;
        func_75146_a(new SlotCrafting(playerInventory.field_70458_d, field_75162_e, field_75160_f, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                func_75146_a(new Slot(field_75162_e, col + row * 3, 30 + col * 18, 17 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    /** Shows the result of the first registered recipe that matches the grid. */
    public void func_75130_a(IInventory inventory) {
        // Unlike Minecraft, which fills the result only on the server after its recipe-unlock
        // check, this runs on both sides with no such check.
        if (field_75161_g == null) return;
        IRecipe recipe = CraftingManager.func_192413_b(field_75162_e, field_75161_g);
        field_75160_f.func_70299_a(0, recipe == null ? ItemStack.field_190927_a : recipe.func_77572_b(field_75162_e));
        func_75142_b();
    }

    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (!field_75161_g.field_72995_K) func_193327_a(player, field_75161_g, field_75162_e);
    }

    /**
     * Always true here; Minecraft checks the crafting table block and the player's distance.
     */
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
