/*
 * Tests how a craft quest tracks item production. ItemProductionEvents.post reports a player, the
 * produced stack, a CraftStation, a position, a count and a recipe id. QuestCraft matches each
 * slot by station, recipe id and item, caps progress at the slot's required count, and completes
 * once every slot is full. Further tests cover the carpentry bench's take path, the event's copy
 * and filter rules, and FurnaceProduction's per-recipe ledger for smelted output.
 */
package bin.cnpcplus.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.crafting.Productions;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;

import noppes.npcs.containers.ContainerCarpentryBench;
import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.controllers.data.RecipeCarpentry;

class ItemProductionTest {
    /**
     * All tests share the host's one player, so each test removes what it installs in a finally
     * block.
     */
    private final EntityPlayerMP player = TestHost.player();
    private final BlockPos pos = new BlockPos(1, 2, 3);

    /** The craft quest as the player's active quest. */
    private QuestData activate(QuestCraft craft, int id) {
        Quest quest = new Quest(null);
        quest.id = id;
        quest.type = 6;
        quest.questInterface = craft;
        craft.questId = quest.id;
        // The QuestData is put under the quest's id in the player's active quests, where the
        // production events must find it for progress to move.
        QuestData data = new QuestData(quest);
        PlayerData.get(player).questData.activeQuests.put(quest.id, data);
        return data;
    }

    @Test
    void productionEventsAdvanceTheMatchingCraftSlotsAndCompleteTheQuest() {
        QuestCraft craft = new QuestCraft();
        craft.setRecipe(0, "furnace", "5", "Red", new ItemStack(Items.field_151137_ax));
        // Slot 0 needs 3 items; slot 1 keeps its default, which one item fills below.
        craft.required[0] = 3;
        craft.setRecipe(1, "workbench", "7", "Book", new ItemStack(Items.field_151122_aG));
        QuestData data = activate(craft, 97101);
        try {
            ItemProductionEvents.post(player, new ItemStack(Items.field_151137_ax, 2), CraftStation.FURNACE, pos, 2, "5");
            assertEquals(2, craft.progress(data)[0]);
            // At most what remains is added.
            ItemProductionEvents.post(player, new ItemStack(Items.field_151137_ax, 5), CraftStation.FURNACE, pos, 5, "5");
            // After 2 of 3, the post of 5 adds only the 1 that remains.
            assertEquals(3, craft.progress(data)[0]);
            assertFalse(data.isCompleted);
            // Another recipe, station or item leaves the slot alone.
            ItemProductionEvents.post(player, new ItemStack(Items.field_151122_aG), CraftStation.WORKBENCH, pos, 1, "8");
            ItemProductionEvents.post(player, new ItemStack(Items.field_151122_aG), CraftStation.CARPENTRY, pos, 1, "7");
            ItemProductionEvents.post(player, new ItemStack(Items.field_151137_ax), CraftStation.WORKBENCH, pos, 1, "7");
            // Each of the three posts is wrong in one part (recipe id, station or item), so slot 1
            // stays at 0.
            assertEquals(0, craft.progress(data)[1]);
            ItemProductionEvents.post(player, new ItemStack(Items.field_151122_aG), CraftStation.WORKBENCH, pos, 1, "7");
            assertEquals(1, craft.progress(data)[1]);
            // Only now, with slot 1 full too, is the quest completed.
            assertTrue(data.isCompleted);
        } finally {
            PlayerData.get(player).questData.activeQuests.remove(data.quest.id);
        }
    }

    @Test
    void takingACarpentryResultAdvancesACraftQuestForThatRecipe() {
        RecipeCarpentry recipe = new RecipeCarpentry(1, 1,
                NonNullList.func_191197_a(1, Ingredient.func_193369_a(new ItemStack(Items.field_151137_ax))),
                new ItemStack(Items.field_151122_aG));
        recipe.id = 97111;
        // The recipe is registered with the shared RecipeController under its id so the bench can
        // find it, and it is removed again in finally.
        RecipeController.instance.anvilRecipes.put(recipe.id, recipe);
        QuestCraft craft = new QuestCraft();
        craft.setRecipe(0, "carpentry", "97111", "Book", new ItemStack(Items.field_151122_aG));
        craft.required[0] = 2;
        QuestData data = activate(craft, 97102);
        ContainerCarpentryBench bench = new ContainerCarpentryBench(player.field_71071_by, player.field_70170_p, pos);
        player.field_71070_bA = bench;
        try {
            bench.craftMatrix.func_70299_a(0, new ItemStack(Items.field_151137_ax));
            // Moving slot 0 out of the bench takes the crafted book, counting 1 toward the quest
            // and using up the ingredient in the matrix.
            bench.func_82846_b(player, 0);
            assertEquals(1, craft.progress(data)[0]);
            assertTrue(bench.craftMatrix.func_70301_a(0).func_190926_b());
        } finally {
            player.field_71070_bA = player.field_71069_bz;
            RecipeController.instance.anvilRecipes.remove(recipe.id);
            PlayerData.get(player).questData.activeQuests.remove(data.quest.id);
        }
    }

    @Test
    void postSendsOneEventWithACopiedStackAndNoneOnTheClientOrForNoItems() {
        // Productions records in its events list each ItemProductionEvent posted while it is open.
        try (Productions listener = new Productions()) {
            ItemStack stack = new ItemStack(Items.field_151137_ax, 4);
            ItemProductionEvents.post(player, stack, CraftStation.ANVIL, pos, 4, null);
            // Shrinking the caller's stack after the post leaves the event's count at 4, which
            // shows the event holds its own copy.
            stack.func_190920_e(1);
            assertEquals(1, listener.events.size());
            ItemProductionEvent event = listener.events.get(0);
            assertEquals(4, event.getStack().func_190916_E());
            assertEquals("", event.getRecipeId());
            assertEquals(pos, event.getPos());
            assertEquals(player.field_70170_p, event.getWorld());

            ItemProductionEvents.post(player, stack, CraftStation.ANVIL, pos, 0, "1");
            ItemProductionEvents.post(player, ItemStack.field_190927_a, CraftStation.ANVIL, pos, 1, "1");
            // None of the next three posts may reach the listener: one has a count of 0, one an
            // empty stack, and one a player in a world made as a client world.
            World client = new World(new WorldProvider(), true) {};
            EntityPlayer onClient = new EntityPlayer(client, "Ghost") {
                public boolean func_175149_v() { return false; }
            };
            ItemProductionEvents.post(onClient, stack, CraftStation.ANVIL, pos, 1, "1");
            assertEquals(1, listener.events.size());
        }
    }

    @Test
    void theFurnaceLedgerFollowsTheOutputCount() {
        TileEntityFurnace furnace = new TileEntityFurnace();
        NBTTagList records = new NBTTagList();
        // A record for the same recipe as the last one adds to its count, and a count of 0 adds
        // nothing, leaving a:2 and b:3.
        FurnaceProduction.append(records, "a", 2);
        FurnaceProduction.append(records, "b", 1);
        FurnaceProduction.append(records, "b", 2);
        FurnaceProduction.append(records, "c", 0);
        assertEquals(2, records.func_74745_c());
        furnace.getTileData().func_74782_a("CNPCPlusFurnaceProduction", records);

        // Output 3 of 5 recorded: the two oldest are gone.
        NBTTagList aligned = FurnaceProduction.records(furnace, 3);
        // records drops entries from the oldest end until they total the output, and it leaves the
        // stored ledger trimmed, here to b:3.
        assertEquals(1, aligned.func_74745_c());
        assertEquals("b", aligned.func_150305_b(0).func_74779_i("Recipe"));
        // Output 8: five items of unknown recipe go in front.
        aligned = FurnaceProduction.records(furnace, 8);
        // With 3 items now recorded, output 8 leaves 5 items unaccounted for, placed first under
        // an empty recipe id.
        assertEquals("", aligned.func_150305_b(0).func_74779_i("Recipe"));
        assertEquals(5, aligned.func_150305_b(0).func_74762_e("Count"));

        // take removes 6 items from the front: all 5 unknown ones and 1 of b's, leaving b with 2.
        NBTTagList taken = FurnaceProduction.take(aligned, 6);
        assertEquals(2, taken.func_74745_c());
        assertEquals(1, taken.func_150305_b(1).func_74762_e("Count"));
        assertEquals(2, aligned.func_150305_b(0).func_74762_e("Count"));
        // Asking for more than remains takes the 2 left and empties the list.
        assertEquals(2, FurnaceProduction.take(aligned, 10).func_150305_b(0).func_74762_e("Count"));
        assertEquals(0, aligned.func_74745_c());
    }
}
