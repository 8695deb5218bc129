// Stand-in for the host class net.minecraft.item.crafting.Ingredient, written from this project's calls, not the host's code.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;

/** The stacks one recipe position accepts. */
public class Ingredient {
    public static final Ingredient field_193370_a = new Ingredient();

    /**
     * Has no stack-matching test, unlike the game's Ingredient.
     */
    private final ItemStack[] stacks;

    protected Ingredient(ItemStack... stacks) {
        this.stacks = stacks;
    }

    public static Ingredient func_193369_a(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.func_190926_b()) return new Ingredient(stacks);
        }
        return field_193370_a;
    }

    public ItemStack[] func_193365_a() {
        return stacks;
    }
}
