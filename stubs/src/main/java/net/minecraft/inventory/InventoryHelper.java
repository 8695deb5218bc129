// Stand-in for the host class net.minecraft.inventory.InventoryHelper, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class InventoryHelper {
    /** Spawns the whole stack as one item entity at the block's centre and leaves the stack empty. */
    public static void func_180173_a(World world, double x, double y, double z, ItemStack stack) {
        if (stack.func_190926_b()) return;
        // Minecraft instead drops random pieces of 10 to 30 items with random motion.
        world.func_72838_d(new EntityItem(world, x + 0.5D, y + 0.5D, z + 0.5D, stack.func_77979_a(stack.func_190916_E())));
    }
}
