/*
 * Drives the smithing table the way a player does: place the block, activate it to open
 * SmithingContainer, fill slots 0 and 1 and take from slot 3. openTable and close are public so
 * other tests can open and tear down a table at their own position. close resets the shared test
 * player's held stack, open screen and inventory, and removes the block at pos, so the next test
 * starts from the same state.
 */
package bin.cnpcplus.crafting;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

public class SmithingContainerTest {
    /** Places a table and right-clicks it, as a player does; the container it opens. */
    public static SmithingContainer openTable(EntityPlayerMP player, BlockPos pos) {
        WorldServer world = player.func_71121_q();
        world.func_175656_a(pos, SmithingTable.TABLE.func_176223_P());
        SmithingTable.TABLE.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0, 0, 0);
        // The cast holds only if the activation opened a SmithingContainer; otherwise it throws
        // ClassCastException.
        return (SmithingContainer) player.field_71070_bA;
    }

    public static void close(EntityPlayerMP player, BlockPos pos) {
        player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
        player.func_71053_j();
        player.field_71071_by.func_174888_l();
        player.func_71121_q().func_175698_g(pos);
    }

    @Test
    void theTableShowsTheMatchingResultAndTheTakeConsumesInputsAndPostsProduction() {
        EntityPlayerMP player = TestHost.player();
        BlockPos pos = new BlockPos(40, 64, 40);
        CustomRecipe recipe = RecipeStore.save(RecipeStoreTest.smithing("blade", "smith_base", "smith_blade"));
        try (Productions produced = new Productions()) {
            SmithingContainer container = openTable(player, pos);
            container.func_75139_a(0).func_75215_d(stack("store_template", 1));
            container.func_75139_a(1).func_75215_d(stack("smith_base", 3));
            // Slot 3 shows the result because the template plus three base items meet the blade
            // recipe's base count of 2.
            assertEquals(item("smith_blade"), container.func_75139_a(3).func_75211_c().func_77973_b());
            container.func_184996_a(3, 0, ClickType.PICKUP, player);
            assertEquals(item("smith_blade"), player.field_71071_by.func_70445_o().func_77973_b());
            assertTrue(container.func_75139_a(0).func_75211_c().func_190926_b());
            // Taking uses the one template and two of the three base items, leaving 1, and empties
            // the result slot.
            assertEquals(1, container.func_75139_a(1).func_75211_c().func_190916_E());
            assertTrue(container.func_75139_a(3).func_75211_c().func_190926_b());
            // Exactly one production event, carrying the SMITHING station, the recipe id as a
            // string and the table's position.
            assertEquals(1, produced.events.size());
            ItemProductionEvent event = produced.events.get(0);
            assertEquals(CraftStation.SMITHING, event.getStation());
            assertEquals(Integer.toString(recipe.id), event.getRecipeId());
            assertEquals(pos, event.getPos());
        } finally {
            close(player, pos);
            RecipeStore.remove(CraftKind.SMITHING, recipe.id);
        }
    }

    @Test
    void shiftTakingTheResultIsRefusedWhenItDoesNotFitWhole() {
        EntityPlayerMP player = TestHost.player();
        BlockPos pos = new BlockPos(41, 64, 40);
        CustomRecipe recipe = RecipeStoreTest.smithing("bulk", "smith_bulk", "smith_plate");
        // A result of 8 plates: with inventory slot 0 holding 60 plates and the other 35 slots
        // full of filler, only 4 of the 8 fit under a stack limit of 64.
        recipe.result = stack("smith_plate", 8);
        recipe = RecipeStore.save(recipe);
        try {
            SmithingContainer container = openTable(player, pos);
            for (int i = 0; i < 36; i++) player.field_71071_by.func_70299_a(i, stack("smith_filler", 64));
            container.func_75139_a(0).func_75215_d(stack("store_template", 1));
            container.func_75139_a(1).func_75215_d(stack("smith_bulk", 2));
            player.field_71071_by.func_70299_a(0, stack("smith_plate", 60));
            // Shift-taking slot 3 when the whole result cannot fit must change nothing: the 60
            // plates stay and the base keeps both items.
            container.func_82846_b(player, 3);
            assertEquals(60, player.field_71071_by.func_70301_a(0).func_190916_E());
            assertEquals(2, container.func_75139_a(1).func_75211_c().func_190916_E());
            // Emptying inventory slot 1 gives the 8 plates room, so the second shift-take goes
            // through and uses both base items.
            player.field_71071_by.func_70299_a(1, ItemStack.field_190927_a);
            container.func_82846_b(player, 3);
            assertTrue(container.func_75139_a(1).func_75211_c().func_190926_b());
        } finally {
            close(player, pos);
            RecipeStore.remove(CraftKind.SMITHING, recipe.id);
        }
    }
}
