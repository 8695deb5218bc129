/*
 * Puts a 2-by-2 carpentry recipe straight into the shared RecipeController anvil map. It then
 * finds that recipe's view among RecipeAccess.getAnvilRecipes by id and checks that the view
 * copies the name, the width and the grid cells in row-major order. The finally block removes the
 * entry so the shared map is back as it was for other tests.
 */
package bin.cnpcplus.craftingview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;

import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.RecipeCarpentry;

class RecipeAccessTest {
    @Test
    void viewsListTheControllersRecipesInRowMajorOrder() {
        // Four cells for a 2-wide grid, where index = row * 2 + column; slot 0 stays empty and
        // slots 1 and 2 get items.
        NonNullList<Ingredient> grid = NonNullList.func_191197_a(4, Ingredient.field_193370_a);
        grid.set(1, Ingredient.func_193369_a(new ItemStack(Items.field_151137_ax)));
        grid.set(2, Ingredient.func_193369_a(new ItemStack(Items.field_151122_aG)));
        RecipeCarpentry recipe = new RecipeCarpentry(2, 2, grid, new ItemStack(Items.field_151035_b));
        // The lookup loop and the finally block both find the recipe by id 901.
        recipe.id = 901;
        recipe.name = "pick";
        RecipeController.instance.anvilRecipes.put(recipe.id, recipe);
        try {
            RecipeView view = null;
            // If no view has id 901, view stays null and the next assertion fails with a
            // NullPointerException.
            for (RecipeView each : RecipeAccess.getAnvilRecipes()) if (each.id == 901) view = each;
            assertEquals("pick", view.name);
            assertEquals(2, view.recipeWidth);
            assertTrue(view.getIngredient(0).func_190926_b());
            assertEquals(Items.field_151137_ax, view.getIngredient(1).func_77973_b());
            assertEquals(Items.field_151122_aG, view.getIngredient(2).func_77973_b());
            // The view should report no horizontal offset for this recipe.
            assertEquals(0, view.offsetX);
        } finally {
            RecipeController.instance.anvilRecipes.remove(901);
        }
    }
}
