/*
 * Exercises CustomRecipe.matchSlots, which returns a slot mapping or null, and CraftPlanner.plan,
 * which spreads shared stock over the slots that draw on it or returns null. The named helper
 * builds an item with a display name and a chosen damage value so that matches on name and on
 * damage can be told apart.
 */
package bin.cnpcplus.crafting;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

class CustomRecipeTest {
    private static ItemStack named(String item, int damage, String name) {
        ItemStack stack = new ItemStack(TestItems.item(item), 1, damage);
        NBTTagCompound display = new NBTTagCompound();
        display.func_74778_a("Name", name);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("display", display);
        stack.func_77982_d(tag);
        return stack;
    }

    @Test
    void orderedSlotsMatchInPlaceWhileShapelessFindsTheSwap() {
        ItemStack[] definition = {stack("match_rod", 2), stack("match_gem", 1)};
        ItemStack[] swapped = {stack("match_gem", 1), stack("match_rod", 3)};
        // In order, a gem in the rod's place fails. Shapeless matching finds the swap as {1, 0},
        // while also setting the last flag refuses it.
        assertNull(CustomRecipe.matchSlots(swapped, definition, false, false, false));
        assertArrayEquals(new int[] {1, 0}, CustomRecipe.matchSlots(swapped, definition, false, true, false));
        assertNull(CustomRecipe.matchSlots(swapped, definition, false, true, true));
        // One rod against a definition of two fails, since a slot must hold at least the defined
        // count; the swapped three rods against two was enough.
        ItemStack[] shortOne = {stack("match_rod", 1), stack("match_gem", 1)};
        assertNull(CustomRecipe.matchSlots(shortOne, definition, false, false, false));
        ItemStack[] otherDamage = {named("match_rod", 3, "Rune"), ItemStack.field_190927_a};
        ItemStack[] runeDefinition = {named("match_rod", 0, "Rune"), ItemStack.field_190927_a};
        // Damage 3 against 0 matches only when the third argument is true; the names agree either
        // way.
        assertArrayEquals(new int[] {0, 1}, CustomRecipe.matchSlots(otherDamage, runeDefinition, true, false, false));
        assertNull(CustomRecipe.matchSlots(otherDamage, runeDefinition, false, false, false));
    }

    @Test
    void thePlannerFeedsSlotsFromSharedStockAndFailsWhenShortOrEmpty() {
        boolean[][] both = {{true}, {true}};
        // Two needs of 2 drawn from one stock of 5 take 4. One need of 3 from stocks of 2 and 4
        // takes 2 then 1. A stock of 3 is short, and a need of 0 also gives null.
        assertArrayEquals(new int[] {4}, CraftPlanner.plan(new int[] {5}, new int[] {2, 2}, both));
        assertArrayEquals(new int[] {2, 1}, CraftPlanner.plan(new int[] {2, 4}, new int[] {3}, new boolean[][] {{true, true}}));
        assertNull(CraftPlanner.plan(new int[] {3}, new int[] {2, 2}, both));
        assertNull(CraftPlanner.plan(new int[] {5}, new int[] {0}, new boolean[][] {{true}}));
    }
}
