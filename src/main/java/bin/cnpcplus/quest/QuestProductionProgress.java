/*
 * Connects crafting to craft-quest progress. crafted resolves the open container's recipe into a
 * station, a recipe id and a result, then posts one production event covering the whole batch
 * count. onProduction credits that event to the matching slots of the player's active craft
 * quests. Crafts in any other container, or without a matching recipe, post nothing.
 */
package bin.cnpcplus.quest;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ContainerWorkbench;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import noppes.npcs.containers.ContainerCarpentryBench;
import noppes.npcs.controllers.RecipeController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.controllers.data.RecipeCarpentry;

/**
 * Turns a crafted batch from a carpentry bench or workbench into one production
 * event and counts production events toward active craft quests.
 */
public final class QuestProductionProgress {
    public static void crafted(EntityPlayer player, InventoryCrafting matrix, ItemStack result, int batches) {
        if (player.field_70170_p.field_72995_K || batches <= 0) return;
        CraftStation station; String recipeId; ItemStack produced = result;
        if (player.field_71070_bA instanceof ContainerCarpentryBench) {
            RecipeCarpentry recipe = RecipeController.instance.findMatchingRecipe(matrix);
            if (recipe == null) return;
            station = CraftStation.CARPENTRY; recipeId = Integer.toString(recipe.id);
            // An empty result is rebuilt from the recipe for the same matrix, so the event still
            // names the produced item.
            if (produced.func_190926_b()) produced = recipe.func_77572_b(matrix);
        } else if (player.field_71070_bA instanceof ContainerWorkbench) {
            IRecipe recipe = CraftingManager.func_192413_b(matrix, player.field_70170_p);
            if (recipe == null) return;
            station = CraftStation.WORKBENCH;
            // Only a workbench match that is a RecipeCarpentry has an id to report. Any other
            // match posts nothing.
            if (!(recipe instanceof RecipeCarpentry)) return;
            recipeId = Integer.toString(((RecipeCarpentry) recipe).id);
            if (produced.func_190926_b()) produced = recipe.func_77572_b(matrix);
        } else return;
        // Assumes the open container also implements CraftingStationPosition, which supplies the
        // bench position.
        ItemProductionEvents.post(player, produced, station,
            ((CraftingStationPosition) player.field_71070_bA).cnpcplus$craftingPos(), batches, recipeId);
    }

    @SubscribeEvent public void onProduction(ItemProductionEvent event) {
        EntityPlayer player = event.getPlayer();
        // Ignores events from any world other than the player's current one.
        if (event.getWorld().field_72995_K || player.field_70170_p != event.getWorld() || event.getCount() <= 0) return;
        PlayerData pdata = PlayerData.get(player); boolean changed = false;
        for (QuestData data : pdata.questData.activeQuests.values()) {
            if (data.quest.type != 6 || !(data.quest.questInterface instanceof QuestCraft)) continue;
            QuestCraft quest = (QuestCraft) data.quest.questInterface;
            // Each of the nine slots is checked separately, so one event can advance several slots
            // that name the same station, recipe and item.
            for (int i = 0; i < 9; i++) {
                if (!quest.configured(i) || !quest.stations[i].equals(event.getStation().key)
                        || !quest.recipeIds[i].equals(event.getRecipeId())
                        || !QuestCraft.matches(quest.items.items.get(i), event.getStack())) continue;
                int[] counts = quest.progress(data);
                int current = i < counts.length ? counts[i] : 0, required = quest.requiredCount(i);
                // Credit stops at the requirement: with required 10, current 8 and a batch of 5,
                // it adds 2.
                if (current < required) { quest.addProgress(data, i, Math.min(event.getCount(), required - current)); changed = true; }
            }
        }
        // Completion is checked only for type 6 quests, and only after some progress changed.
        if (changed) { pdata.updateClient = true; pdata.questData.checkQuestCompletion(player, 6); }
    }
}
