/*
 * Picks the furnace's current custom recipe by scanning the registry, in its stored order, against
 * the furnace's input and fuel slots.
 */
package bin.cnpcplus.smelting;

import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.craftingview.RecipeAvailability;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityFurnace;

/** Which custom recipe a furnace is working on. */
public final class SmeltingFuelRules {
    private SmeltingFuelRules() { }

    /**
     * The first recipe whose input matches slot 0 and whose fuel matches slot 1 (any fuel when the
     * recipe allows generic fuel), and whose availability the furnace's operator passes; or null.
     */
    public static SmeltingRecipeData findForFurnace(TileEntityFurnace furnace) {
        // The first match wins, so an earlier recipe shadows later ones that overlap it; an
        // unloaded or empty registry yields null.
        for (SmeltingRecipeData recipe : SmeltingRecipeRegistry.list())
            if (stackMatches(furnace.func_70301_a(0), recipe.input)
                    && (recipe.genericFuelAllowed || stackMatches(furnace.func_70301_a(1), recipe.fuel))
                    && RecipeAvailability.allows(recipe.availability, RecipeAvailability.operator(furnace))) return recipe;
        return null;
    }

    /** Same item, damage and tag; counts are not compared. */
    public static boolean stackMatches(ItemStack stack, ItemStack expected) {
        // Delegates to the shared recipe matcher, so furnace recipes and other custom recipes
        // compare stacks alike.
        return CustomRecipe.matches(stack, expected, false);
    }
}
