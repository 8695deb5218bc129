/*
 * Checks StationRecipe.matchSlots on a shapeless recipe with two bottle inputs and a herb needing
 * 2. It then checks StationRecipes.accepts while the recipe sits in catalogue 1, and finally
 * removes it.
 */
package bin.cnpcplus.station;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.item.ItemStack;

class StationRecipeTest {
    @Test
    void brewingMatchesBottlesExactlyAndTheIngredientByCountAndAcceptsShapelessBottleSlots() {
        TestHost.server();
        StationRecipe recipe = new StationRecipe();
        recipe.inputs[0] = stack("brew_water", 1);
        recipe.inputs[1] = stack("brew_wine", 1);
        recipe.inputs[3] = stack("brew_herb", 2);
        recipe.outputs[0] = stack("brew_tonic", 1);
        recipe.shapeless = true;
        recipe.id = 9_003;
        ItemStack empty = ItemStack.field_190927_a;
        // The wine and water are swapped, but the match still succeeds because the recipe is
        // shapeless, giving {1, 0, 2}. Three herbs cover the 2 needed.
        assertArrayEquals(new int[] {1, 0, 2}, recipe.matchSlots(new ItemStack[] {stack("brew_wine", 1), stack("brew_water", 1), empty, stack("brew_herb", 3)}));
        // One herb is below the 2 required, so there is no match.
        assertNull(recipe.matchSlots(new ItemStack[] {stack("brew_wine", 1), stack("brew_water", 1), empty, stack("brew_herb", 1)}));
        // Two wine bottles fail although the herb may exceed its count: the bottles must match
        // exactly.
        assertNull(recipe.matchSlots(new ItemStack[] {stack("brew_wine", 2), stack("brew_water", 1), empty, stack("brew_herb", 2)}));
        StationRecipes.catalogue(1).put(recipe.id, recipe);
        try {
            // Wine is accepted in slot 2, but slot 3 takes only the herb.
            assertTrue(StationRecipes.accepts(1, 2, stack("brew_wine", 1), false));
            assertFalse(StationRecipes.accepts(1, 3, stack("brew_wine", 1), false));
            assertTrue(StationRecipes.accepts(1, 3, stack("brew_herb", 1), false));
        } finally {
            StationRecipes.catalogue(1).remove(recipe.id);
        }
    }
}
