/*
 * Checks that RecipeStore writes recipes to disk, numbers them in sequence and refuses bad saves
 * with a notice key. The public smithing helper, also used by SmithingContainerTest, builds a
 * recipe of one store_template plus two of a base item, yielding one result. save returns the
 * stored recipe with its id, or null with a notice that takeNotice then hands out.
 */
package bin.cnpcplus.crafting;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.item.ItemStack;

import noppes.npcs.CustomNpcs;

public class RecipeStoreTest {
    public static CustomRecipe smithing(String name, String base, String result) {
        CustomRecipe recipe = new CustomRecipe(CraftKind.SMITHING);
        recipe.name = name;
        recipe.inputs[0] = stack("store_template", 1);
        recipe.inputs[1] = stack(base, 2);
        recipe.result = stack(result, 1);
        return recipe;
    }

    @Test
    void savedRecipesAreReadBackAfterARestart() {
        // Called for its side effect of starting the shared test server before the store is used.
        TestHost.server();
        CustomRecipe first = RecipeStore.save(smithing("kept", "store_base", "store_blade"));
        CustomRecipe second = RecipeStore.save(smithing("next", "store_base", "store_axe"));
        try {
            assertEquals(first.id + 1, second.id);
            // Clearing and starting again reloads from smithing_recipes.dat in the CustomNpcs
            // directory, as after a restart. The loaded copy must match the save: its name, the
            // base count of 2 and the result item.
            RecipeStore.clear();
            RecipeStore.start();
            assertTrue(Files.exists(CustomNpcs.Dir.toPath().resolve("smithing_recipes.dat")));
            CustomRecipe loaded = RecipeStore.get(CraftKind.SMITHING, first.id);
            assertEquals("kept", loaded.name);
            assertEquals(2, loaded.inputs[1].func_190916_E());
            assertEquals(TestItems.item("store_blade"), loaded.result.func_77973_b());
        } finally {
            RecipeStore.remove(CraftKind.SMITHING, first.id);
            RecipeStore.remove(CraftKind.SMITHING, second.id);
        }
    }

    @Test
    void savesAreRefusedBeforeStartAndForInvalidOrStaleRecipes() {
        TestHost.server();
        // After clear the store is not started, so a save must fail with the notready notice.
        // finally starts it again even if an assertion fails, since the other tests need it
        // running.
        RecipeStore.clear();
        try {
            assertNull(RecipeStore.save(smithing("early", "store_base", "store_blade")));
            assertEquals("cnpcplus.recipe.error.notready", RecipeStore.takeNotice());
        } finally {
            RecipeStore.start();
        }
        CustomRecipe invalid = smithing("empty", "store_base", "store_blade");
        invalid.result = ItemStack.field_190927_a;
        assertNull(RecipeStore.save(invalid));
        assertEquals("cnpcplus.recipe.error.invalid", RecipeStore.takeNotice());
        CustomRecipe stale = smithing("gone", "store_base", "store_blade");
        // A made-up id of 99,999 is refused as stale.
        stale.id = 99_999;
        assertNull(RecipeStore.save(stale));
        assertEquals("cnpcplus.recipe.error.stale", RecipeStore.takeNotice());
        assertEquals("", RecipeStore.takeNotice());
    }
}
