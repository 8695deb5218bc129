/*
 * Tests the station editor end to end over the crafting-view channel. The send helper posts a
 * StationPacket with 2 as its second argument, matching catalogue 2 read later. It then runs one
 * server tick, so each request is handled before the next line. The test opens the editor, renames
 * a new recipe, fills its two slots by clicking, saves, and checks the catalogue, the recipes file
 * on disk and the packets recorded since the save. A second logged-in player shows the catalogue
 * reaches everyone. The finally block deletes the saved recipe, closes the container and logs that
 * player out.
 */
package bin.cnpcplus.station;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.data.NbtFiles;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import noppes.npcs.CustomNpcs;

class StationPacketTest {
    private static void send(int action, int window, NBTTagCompound data) {
        CraftingViewNetwork.CHANNEL.sendToServer(new StationPacket(action, 2, window, data));
        // Without this tick the assertions would read the state from before the request.
        TestHost.ticks(1);
    }

    @Test
    void aNewRecipeKeepsItsNameAndItsSaveWritesTheFileAndSendsTheCatalogueToEveryPlayer() throws Exception {
        EntityPlayerMP player = TestHost.player();
        EntityPlayerMP viewer = TestHost.server().login("StationViewer");
        int id = -1;
        try {
            // After action 0 the player's open container is expected to be a StationContainer. Its
            // window id addresses the later requests.
            send(0, -1, new NBTTagCompound());
            StationContainer container = (StationContainer) player.field_71070_bA;
            StationRecipe fresh = new StationRecipe();
            fresh.name = "new4242";
            fresh.time = 40;
            // Action 2 sends the edited recipe to the open window, and the container's recipe must
            // take the new name.
            send(2, container.field_75152_c, fresh.save(false));
            assertEquals("new4242", container.recipe.name);
            // Slot 0 is clicked holding fish and slot 1 holding the cooked item, filling the
            // recipe's two slots.
            for (int slot = 0; slot < 2; slot++) {
                player.field_71071_by.func_70437_b(stack(slot == 0 ? "station_fish" : "station_cooked", 1));
                container.func_184996_a(slot, 0, ClickType.PICKUP, player);
            }
            player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
            // Only packets recorded after this count are searched for catalogue messages.
            int sent = CraftingViewNetwork.CHANNEL.sent.size();
            // Action 3 saves, and only then does the recipe get the catalogue id read on the next
            // line.
            send(3, container.field_75152_c, fresh.save(false));
            id = container.recipe.id;
            assertEquals("new4242", StationRecipes.catalogue(2).get(id).name);
            Path file = CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/recipes/campfire/recipes.dat");
            // The file entry is picked by counting the catalogue ids below the new one, so the
            // file must list recipes in ascending id order.
            NBTTagCompound stored = NbtFiles.read(file).func_150295_c("Recipes", 10).func_150305_b(StationRecipes.catalogue(2).headMap(id).size());
            assertEquals(40, stored.func_74762_e("Time"));
            assertEquals("new4242", stored.func_74779_i("Name"));
            Set<EntityPlayerMP> told = new HashSet<>();
            for (SimpleNetworkWrapper.Sent each : CraftingViewNetwork.CHANNEL.sent.subList(sent, CraftingViewNetwork.CHANNEL.sent.size()))
                if (each.message instanceof StationCataloguePacket) told.add(each.player);
            assertTrue(told.contains(player) && told.contains(viewer));
        } finally {
            NBTTagCompound remove = new NBTTagCompound();
            remove.func_74768_a("Id", id);
            // Only a recipe that got an id is deleted. Action 4 reads that id from the Id field.
            if (id >= 0) send(4, player.field_71070_bA.field_75152_c, remove);
            player.func_71053_j();
            TestHost.server().logout(viewer);
        }
    }
}
