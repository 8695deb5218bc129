/*
 * Checks that a smithing recipe's availability conditions decide what an open table offers, and
 * that RecipeAvailability rejects bad data. The first test saves a level-gated recipe and an open
 * recipe on the same base item and opens a table through the SmithingContainerTest helpers. It
 * then watches the output slot switch once the player reaches the level and a player tick event is
 * posted. Shared player fields and store entries are restored in finally blocks, and the second
 * test only uses recipes that are never saved.
 */
package bin.cnpcplus.craftingview;

import static bin.cnpcplus.crafting.RecipeStoreTest.smithing;
import static bin.cnpcplus.crafting.SmithingContainerTest.close;
import static bin.cnpcplus.crafting.SmithingContainerTest.openTable;
import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.crafting.SmithingContainer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

class RecipeAvailabilityTest {
    @Test
    void aRecipeIsRefusedWhileThePlayersConditionsFailAndTheTickRefreshAppliesAChange() {
        EntityPlayerMP player = TestHost.player();
        BlockPos pos = new BlockPos(42, 64, 40);
        CustomRecipe gated = smithing("gated", "avail_base", "avail_crown");
        // Level 30 is the gate, and the player starts below it (finally resets the level to 0), so
        // at first only the open recipe matches.
        gated.availability.minPlayerLevel = 30;
        // The returned copy is kept because it carries the id that remove needs in the finally
        // block.
        gated = RecipeStore.save(gated);
        CustomRecipe open = RecipeStore.save(smithing("open", "avail_base", "avail_cap"));
        // The tick counter is saved so the finally block can restore it after it is forced to 40.
        int ticks = player.field_70173_aa;
        try {
            SmithingContainer container = openTable(player, pos);
            // Slot 0 takes the template and slot 1 the base; slot 3 is read as the output.
            container.func_75139_a(0).func_75215_d(stack("store_template", 1));
            container.func_75139_a(1).func_75215_d(stack("avail_base", 2));
            assertEquals(item("avail_cap"), container.func_75139_a(3).func_75211_c().func_77973_b());
            player.field_71068_ca = 30;
            // With the level now met and the counter at 40, the END-phase tick posted next is
            // expected to re-check the conditions and swap the output to the gated result.
            player.field_70173_aa = 40;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(item("avail_crown"), container.func_75139_a(3).func_75211_c().func_77973_b());
        } finally {
            // These resets run even when an assertion fails, because TestHost hands the same
            // player to other tests.
            player.field_71068_ca = 0;
            player.field_70173_aa = ticks;
            close(player, pos);
            RecipeStore.remove(CraftKind.SMITHING, gated.id);
            RecipeStore.remove(CraftKind.SMITHING, open.id);
        }
    }

    @Test
    void readRejectsAnOutOfRangeConditionAndAllowsOnlyUnconditionedRecipesWithoutAPlayer() {
        NBTTagCompound bad = new NBTTagCompound();
        // A day-time value of 99 is outside what read accepts, so read throws instead of clamping.
        bad.func_74768_a("AvailabilityDayTime", 99);
        assertThrows(IllegalArgumentException.class, () -> RecipeAvailability.read(bad));
        CustomRecipe conditioned = smithing("gated", "avail_base", "avail_crown");
        conditioned.availability.minPlayerLevel = 1;
        // With a null player, any condition, even a minimum level of 1, makes allows return false.
        assertFalse(RecipeAvailability.allows(conditioned, null));
        // An empty tag reads as an availability with no options set.
        assertFalse(RecipeAvailability.hasOptions(RecipeAvailability.read(new NBTTagCompound())));
    }
}
