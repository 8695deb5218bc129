package bin.cnpcplus.recipe.runtime;

import bin.cnpcplus.recipe.MatchResult;

import java.util.Collection;

import net.minecraft.inventory.InventoryCrafting;

import noppes.npcs.controllers.data.RecipeCarpentry;

/**
 * Runtime recipe lookup. Iterates the supplied candidate set and
 * returns the first match in iteration order.
 */
public final class RecipeMatcher {

	private RecipeMatcher() { }

	/** First hit among {@code candidates}, or {@link MatchResult#MISS}. */
	public static MatchResult findMatching(InventoryCrafting inv, Collection<RecipeCarpentry> candidates) {
		if (inv == null || candidates == null) {
			return MatchResult.MISS;
		}
		for (RecipeCarpentry recipe : candidates) {
			MatchResult r = CraftingInputMatcher.match(recipe, inv);
			if (r.hit()) {
				return r;
			}
		}
		return MatchResult.MISS;
	}
}
