package bin.cnpcplus.recipe;

/** Per-recipe offset and shapeless fields on {@link noppes.npcs.controllers.data.RecipeCarpentry}. */
public interface RecipeCarpentryOffsetAccessor {

	/**
	 * Sets both offsets together with the saved flag in one call.
	 */
	void cnpcplusSetOffset(int offsetX, int offsetY, boolean saved);

	int cnpcplusGetOffsetX();

	int cnpcplusGetOffsetY();

	boolean cnpcplusHasSavedOffset();

	/** True if the recipe accepts unordered ingredients. */
	boolean cnpcplus$isShapeless();

	void cnpcplus$setShapeless(boolean shapeless);
}
