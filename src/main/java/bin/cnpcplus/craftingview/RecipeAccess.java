/*
 * Wraps the NPC mod's global and anvil recipe maps in RecipeView lists. Each list is built with
 * the grid width its station uses, so the views can clamp saved offsets. Every call builds a new
 * list in the map's value order, so recipes added to the controller later do not appear in a list
 * already returned.
 */
package bin.cnpcplus.craftingview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.RecipeCarpentry;

/** Views of the NPC mod's recipe controller. */
public final class RecipeAccess {
    private RecipeAccess() {}

    /** The global recipes, crafted on the 3x3 workbench. */
    public static Iterable<RecipeView> getGlobalRecipes() { return views(RecipeController.instance.globalRecipes, 3); }

    /** The carpentry bench recipes, in its 4x4 grid. */
    public static Iterable<RecipeView> getAnvilRecipes() { return views(RecipeController.instance.anvilRecipes, 4); }

    private static List<RecipeView> views(Map<Integer, RecipeCarpentry> recipes, int columns) {
        List<RecipeView> views = new ArrayList<>();
        for (RecipeCarpentry recipe : recipes.values()) views.add(new RecipeView(recipe, columns));
        return views;
    }
}
