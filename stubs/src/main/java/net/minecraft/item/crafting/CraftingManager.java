// Stand-in for the host class net.minecraft.item.crafting.CraftingManager, written from this project's calls, not the host's code.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class CraftingManager {
    /** The first registered recipe that matches the grid, or null. */
    public static IRecipe func_192413_b(InventoryCrafting matrix, World world) {
        for (IRecipe recipe : ForgeRegistries.RECIPES) {
            if (recipe.func_77569_a(matrix, world)) return recipe;
        }
        return null;
    }
}
