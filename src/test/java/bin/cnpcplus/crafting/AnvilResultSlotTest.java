/*
 * Checks that the anvil's result slot, once replaced by AnvilResultSlot, charges a custom recipe's
 * experience levels, takes the mapped input amounts and posts a production event. The nested Anvil
 * is a ContainerRepair carrying the recipe state through IAnvilRecipeAccess. The test drives it
 * with real clicks on slot 2 while a Productions listener records events.
 */
package bin.cnpcplus.crafting;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.common.IAnvilRecipeAccess;
import bin.cnpcplus.quest.CraftStation;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

class AnvilResultSlotTest {
    /** The anvil menu with the state the anvil mixin adds to it. */
    static final class Anvil extends ContainerRepair implements IAnvilRecipeAccess {
        CustomRecipe recipe;

        Anvil(EntityPlayer player, BlockPos pos) {
            super(player.field_71071_by, player.field_70170_p, pos, player);
            // The slot at index 2, which the test clicks to take the result, is replaced by an
            // AnvilResultSlot built around the original.
            field_75151_b.set(2, new AnvilResultSlot(this, field_75151_b.get(2), player.field_70170_p, pos));
        }

        public boolean cnpcplus$isCustomRecipe() { return recipe != null; }
        public void cnpcplus$setTakingRecipe(boolean taking) { }
        public CustomRecipe cnpcplus$customRecipe() { return recipe; }
    }

    @Test
    void takingACustomResultNeedsTheLevelsAndDrainsThemAndTheMappedInputs() {
        EntityPlayerMP player = TestHost.player();
        CustomRecipe recipe = new CustomRecipe(CraftKind.ANVIL);
        recipe.inputs[0] = stack("anvil_ingot", 3);
        recipe.inputs[1] = stack("anvil_gem", 1);
        recipe.result = stack("anvil_crown", 1);
        recipe.shapeless = true;
        recipe.experience = 5;
        recipe = RecipeStore.save(recipe);
        BlockPos pos = new BlockPos(43, 64, 40);
        try (Productions produced = new Productions()) {
            Anvil anvil = new Anvil(player, pos);
            anvil.func_75139_a(0).func_75215_d(stack("anvil_gem", 2));
            anvil.func_75139_a(1).func_75215_d(stack("anvil_ingot", 5));
            anvil.recipe = recipe;
            anvil.func_75139_a(2).func_75215_d(recipe.result.func_77946_l());
            // With the player's field_71068_ca at 4, below the recipe's 5, the first click leaves
            // the cursor empty. At 7 the take succeeds and leaves 7 - 5 = 2.
            anvil.field_82854_e = 5;
            player.field_71068_ca = 4;
            anvil.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertTrue(player.field_71071_by.func_70445_o().func_190926_b());
            player.field_71068_ca = 7;
            anvil.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertEquals(item("anvil_crown"), player.field_71071_by.func_70445_o().func_77973_b());
            assertEquals(2, player.field_71068_ca);
            // The shapeless recipe finds ingot 3 in slot 1 and gem 1 in slot 0 regardless of
            // order, so slot 0 goes from 2 to 1 and slot 1 from 5 to 2.
            assertEquals(1, anvil.func_75139_a(0).func_75211_c().func_190916_E());
            assertEquals(2, anvil.func_75139_a(1).func_75211_c().func_190916_E());
            assertEquals(CraftStation.ANVIL, produced.events.get(0).getStation());
            assertEquals(Integer.toString(recipe.id), produced.events.get(0).getRecipeId());
        } finally {
            // Resets the shared test player and removes the stored recipe even when an assertion
            // fails, so later tests start from the same state.
            player.field_71068_ca = 0;
            player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
            RecipeStore.remove(CraftKind.ANVIL, recipe.id);
        }
    }
}
