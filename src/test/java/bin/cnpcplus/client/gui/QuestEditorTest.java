/*
 * Checks two parts of the quest editor. SubGuiQuestPicker maps button ids to a quest type or, in
 * repeat mode, to a repeat setting. QuestCraftRecipeCatalog requests the server's carpentry
 * recipes, which arrive in pages after a tick and are sorted on receipt. A player with permission
 * level 0 gets none. Recipes added for the test are removed, and the permission restored, in
 * finally.
 */
package bin.cnpcplus.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.quest.CraftStation;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;

import noppes.npcs.constants.EnumQuestRepeat;
import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.controllers.data.RecipeCarpentry;

class QuestEditorTest {
    @Test
    void thePickerSetsTheTypeOrTheRepeatAndIgnoresOtherButtons() {
        Quest quest = new Quest(null);
        quest.id = 97201;
        // In type mode the picker leaves type at 0 for button 8. Button 7 sets type 7 and hands
        // the quest's id 97201 to the quest interface.
        new SubGuiQuestPicker(quest, false).buttonEvent(new GuiButton(8, 0, 0, ""));
        assertEquals(0, quest.type);
        new SubGuiQuestPicker(quest, false).buttonEvent(new GuiButton(7, 0, 0, ""));
        assertEquals(7, quest.type);
        assertEquals(97201, quest.questInterface.questId);
        // In repeat mode button 6 leaves NONE and button 5 gives RLWEEKLY, with the type still at
        // 7.
        new SubGuiQuestPicker(quest, true).buttonEvent(new GuiButton(6, 0, 0, ""));
        assertEquals(EnumQuestRepeat.NONE, quest.repeat);
        new SubGuiQuestPicker(quest, true).buttonEvent(new GuiButton(5, 0, 0, ""));
        assertEquals(EnumQuestRepeat.RLWEEKLY, quest.repeat);
        assertEquals(7, quest.type);
    }

    @Test
    void theCatalogueIsAnsweredInPagesAndSortedOnReceiptOnlyForQuestEditors() {
        EntityPlayerMP player = TestHost.player();
        List<Integer> ids = new ArrayList<>();
        // 70 recipes named in mixed case plus two of one name: 72 recipes, two pages.
        for (int i = 0; i < 72; i++) {
            RecipeCarpentry recipe = new RecipeCarpentry(1, 1,
                    NonNullList.func_191197_a(1, Ingredient.func_193369_a(new ItemStack(Items.field_151137_ax))),
                    new ItemStack(Items.field_151122_aG));
            recipe.id = 97300 + i;
            // Below 70 the name is R or r by parity, followed by 69 - i in two digits: i = 0 gives
            // R69, i = 1 gives r68, and i = 69 gives r00.
            recipe.name = i >= 70 ? "Same" : String.format("%s%02d", i % 2 == 0 ? "R" : "r", 69 - i);
            RecipeController.instance.anvilRecipes.put(recipe.id, recipe);
            ids.add(recipe.id);
        }
        try {
            QuestCraftRecipeCatalog.request();
            TestHost.ticks(1);
            List<QuestCraftRecipeCatalog.Recipe> received = QuestCraftRecipeCatalog.recipes(CraftStation.CARPENTRY);
            assertEquals(72, received.size());
            // The letter case alternates, so sorting by the two digits shows that case is ignored:
            // r00 comes first and R69 is at position 69.
            for (int i = 0; i < 70; i++) assertEquals(String.format("%02d", i), received.get(i).name.substring(1));
            // The two recipes named Same sort after r69, in id order 97370 then 97371.
            assertEquals("97370", received.get(70).id);
            assertEquals("97371", received.get(71).id);
            // A one-by-one recipe arrives on a 4-column, 16-slot grid, with the ingredient in the
            // first slot and the rest empty.
            assertEquals(4, received.get(0).columns);
            assertEquals(16, received.get(0).inputs.size());
            assertEquals(Items.field_151137_ax, received.get(0).inputs.get(0).func_77973_b());
            assertTrue(received.get(0).inputs.get(1).func_190926_b());
            assertEquals(Items.field_151122_aG, received.get(0).outputs.get(0).func_77973_b());

            // At permission 0, the next request leaves the client's list empty.
            player.permissionLevel = 0;
            QuestCraftRecipeCatalog.request();
            TestHost.ticks(1);
            assertTrue(QuestCraftRecipeCatalog.recipes(CraftStation.CARPENTRY).isEmpty());
        } finally {
            player.permissionLevel = 4;
            // The recipes were added to the shared controller, so they are removed whatever the
            // outcome.
            for (int id : ids) RecipeController.instance.anvilRecipes.remove(id);
        }
    }
}
