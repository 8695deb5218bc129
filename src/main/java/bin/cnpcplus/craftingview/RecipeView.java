/*
 * Copies one carpentry recipe's id, name, output, size and ingredient list. It places the recipe
 * in a columns by columns grid at the offset saved through RecipeCarpentryOffsetAccessor, held
 * back so the recipe's right and bottom edges stay within the grid. Callers index ingredients
 * row-major across the recipe's own width.
 */
package bin.cnpcplus.craftingview;

import bin.cnpcplus.recipe.RecipeCarpentryOffsetAccessor;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;

import noppes.npcs.controllers.data.RecipeCarpentry;

/** A read-only view of one recipe of the NPC mod, placed in a square grid of the station's size. */
public final class RecipeView {
    public final int id, recipeWidth, recipeHeight, offsetX, offsetY;
    public final String name;
    public final ItemStack output;
    private final NonNullList<Ingredient> ingredients;

    /**
     * A saved offset is kept only as far as the recipe still fits: (y+offsetY)*columns + x+offsetX
     * stays inside the grid.
     */
    RecipeView(RecipeCarpentry recipe, int columns) {
        id = recipe.id;
        name = recipe.name;
        output = recipe.func_77571_b();
        recipeWidth = recipe.field_77576_b;
        recipeHeight = recipe.field_77577_c;
        ingredients = recipe.field_77574_d;
        // Recipes without a saved offset sit in the top left corner.
        boolean saved = recipe instanceof RecipeCarpentryOffsetAccessor
                && ((RecipeCarpentryOffsetAccessor) recipe).cnpcplusHasSavedOffset();
        // Example: a 2-wide recipe in a 3-column grid with saved offsetX 2 gets min(2, 3 - 2) = 1,
        // so its right column sits in the grid's last column.
        offsetX = saved ? Math.min(((RecipeCarpentryOffsetAccessor) recipe).cnpcplusGetOffsetX(), columns - recipeWidth) : 0;
        offsetY = saved ? Math.min(((RecipeCarpentryOffsetAccessor) recipe).cnpcplusGetOffsetY(), columns - recipeHeight) : 0;
    }

    /** The first stack the ingredient at this row-major index accepts, or an empty stack. */
    public ItemStack getIngredient(int index) {
        ItemStack[] stacks = ingredients.get(index).func_193365_a();
        // An ingredient that accepts no stack, such as an empty slot, shows as an empty stack
        // instead of failing.
        return stacks.length == 0 ? ItemStack.field_190927_a : stacks[0];
    }
}
