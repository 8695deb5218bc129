/*
 * Declares a recipe check, a CustomRecipe getter and a taking-recipe flag setter.
 */
package bin.cnpcplus.common;

import bin.cnpcplus.crafting.CustomRecipe;

public interface IAnvilRecipeAccess {
	boolean cnpcplus$isCustomRecipe();

	void cnpcplus$setTakingRecipe(boolean takingRecipe);

	CustomRecipe cnpcplus$customRecipe();
}
