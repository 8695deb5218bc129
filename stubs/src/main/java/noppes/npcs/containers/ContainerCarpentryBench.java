// Stand-in for the host class noppes.npcs.containers.ContainerCarpentryBench, written from this project's calls, not the host's code.
package noppes.npcs.containers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.inventory.SlotCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.RecipeCarpentry;

// Slot 0 is the result, 1-16 the 4x4 grid, 17-53 the player's inventory.
public class ContainerCarpentryBench extends Container {
    public InventoryCrafting craftMatrix = new InventoryCrafting(this, 4, 4);
    public IInventory craftResult = new InventoryCraftResult();
    private EntityPlayer player;
    private World world;
    private BlockPos pos;

    public ContainerCarpentryBench(InventoryPlayer inventory, World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
        this.player = inventory.field_70458_d;
        func_75146_a(new SlotCrafting(player, craftMatrix, craftResult, 0, 133, 41));
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                func_75146_a(new Slot(craftMatrix, col + row * 4, 17 + col * 18, 14 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 98 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col, 8 + col * 18, 156));
        func_75130_a(craftMatrix);
    }

    public void func_75130_a(IInventory inventory) {
        if (world == null || world.field_72995_K) return;
        RecipeCarpentry recipe = RecipeController.instance.findMatchingRecipe(craftMatrix);
        ItemStack result = ItemStack.field_190927_a;
        if (recipe != null && recipe.availability.isAvailable(player)) result = recipe.func_77572_b(craftMatrix);
        craftResult.func_70299_a(0, result);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = func_75139_a(index);
        if (slot == null || !slot.func_75216_d()) return ItemStack.field_190927_a;
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        if (index == 0) {
            if (!func_75135_a(stack, 17, 53, true)) return ItemStack.field_190927_a;
            slot.func_190901_a(player, original);
        } else if (index <= 16) {
            if (!func_75135_a(stack, 17, 53, false)) return ItemStack.field_190927_a;
        } else if (!func_75135_a(stack, 1, 17, false)) {
            return ItemStack.field_190927_a;
        }
        if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
        else slot.func_75218_e();
        return original;
    }

    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (world != null && !world.field_72995_K) func_193327_a(player, world, craftMatrix);
    }

    /**
     * Always true in this stub, so the bench never closes for distance or a removed block; the
     * mod's bench, like the vanilla workbench container, checks both.
     */
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
