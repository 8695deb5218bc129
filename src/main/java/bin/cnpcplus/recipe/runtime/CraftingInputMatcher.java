/*
 * Turns a single carpentry recipe's own grid test into a MatchResult.
 */
package bin.cnpcplus.recipe.runtime;

import bin.cnpcplus.recipe.MatchResult;

import net.minecraft.inventory.InventoryCrafting;

import noppes.npcs.controllers.data.RecipeCarpentry;

/** Matches one recipe against a crafting grid by the recipe's own rules. */
public final class CraftingInputMatcher {

	private CraftingInputMatcher() { }

	/** A hit naming the recipe, or {@link MatchResult#MISS}. No world is at hand here, so none is passed. */
	public static MatchResult match(RecipeCarpentry recipe, InventoryCrafting inv) {
		// A passing test wraps the recipe in a new result and a failing one returns the shared
		// MISS, so callers test hit() rather than identity.
		return recipe.func_77569_a(inv, null) ? new MatchResult(recipe) : MatchResult.MISS;
	}
}
