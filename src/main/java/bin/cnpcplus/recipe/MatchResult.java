/*
 * Wraps an optional matched recipe, where a null recipe means no match and MISS is the shared
 * miss.
 */
package bin.cnpcplus.recipe;

import noppes.npcs.controllers.data.RecipeCarpentry;

/** The outcome of matching a crafting grid: the recipe that matched, or none for {@link #MISS}. */
public final class MatchResult {

	public static final MatchResult MISS = new MatchResult(null);

	public final RecipeCarpentry recipe;

	public MatchResult(RecipeCarpentry recipe) {
		this.recipe = recipe;
	}

	/**
	 * Any result built with null also reports a miss, not only MISS.
	 */
	public boolean hit() {
		return recipe != null;
	}
}
