// Stand-in for the host class noppes.npcs.controllers.RecipeController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.HashMap;

import net.minecraft.inventory.InventoryCrafting;

import noppes.npcs.controllers.data.RecipeCarpentry;

public class RecipeController {
    public static RecipeController instance = new RecipeController();

    /** Workbench recipes. */
    public HashMap<Integer, RecipeCarpentry> globalRecipes = new HashMap<>();
    /** Carpentry bench recipes. */
    public HashMap<Integer, RecipeCarpentry> anvilRecipes = new HashMap<>();

    public RecipeCarpentry findMatchingRecipe(InventoryCrafting inv) {
        for (RecipeCarpentry recipe : anvilRecipes.values()) {
            if (recipe.func_77569_a(inv, null)) return recipe;
        }
        return null;
    }
}
