/*
 * Drives the recipe editor over the CraftingViewNetwork channel. open sends an OPEN action and
 * returns the RecipeContainer the server opened, put drops a stack into a ghost slot, and SAVE
 * actions carry the payload built by save. The channel keeps every message in sent. lastState
 * scans it for the newest PacketRecipeState, and the tests count it to see what was answered. Each
 * action needs a tick of TestHost before its effect can be read, and each test removes the recipe
 * it stored and closes the editor.
 */
package bin.cnpcplus.crafting.network;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

class PacketRecipeActionTest {
    /** Opens the editor the way its menu button does. */
    private static RecipeContainer open(EntityPlayerMP player, CraftKind kind) {
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketRecipeAction(PacketRecipeAction.OPEN, kind, -1, new NBTTagCompound()));
        TestHost.ticks(1);
        return (RecipeContainer) player.field_71070_bA;
    }

    /** Clicks a ghost slot holding the stack on the cursor. */
    private static void put(RecipeContainer container, EntityPlayerMP player, int slot, ItemStack stack) {
        player.field_71071_by.func_70437_b(stack);
        container.func_184996_a(slot, 0, ClickType.PICKUP, player);
        // The cursor is emptied again so the player holds nothing after the click.
        player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
    }

    /**
     * Only the name and an experience of 4 go into the payload. The inputs and result asserted
     * later come from the ghost slots filled with put.
     */
    private static NBTTagCompound save(RecipeContainer container, String name) {
        CustomRecipe recipe = new CustomRecipe(container.kind);
        recipe.name = name;
        recipe.experience = 4;
        return recipe.toNBT(false);
    }

    private static CustomRecipe stored(CraftKind kind, String name) {
        for (CustomRecipe recipe : RecipeStore.list(kind)) if (recipe.name.equals(name)) return recipe;
        return null;
    }

    private static PacketRecipeState lastState() {
        // Scans from the newest message back, so the state sent after the save wins over any
        // earlier one.
        for (int i = CraftingViewNetwork.CHANNEL.sent.size() - 1; i >= 0; i--) {
            SimpleNetworkWrapper.Sent sent = CraftingViewNetwork.CHANNEL.sent.get(i);
            if (sent.message instanceof PacketRecipeState) return (PacketRecipeState) sent.message;
        }
        return null;
    }

    @Test
    void anEditorsSaveStoresTheRecipeAndTheStateListsIt() {
        EntityPlayerMP player = TestHost.player();
        RecipeContainer container = open(player, CraftKind.ANVIL);
        put(container, player, 0, stack("editor_blade", 1));
        put(container, player, 1, stack("editor_gem", 2));
        put(container, player, 2, stack("editor_sword", 1));
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketRecipeAction(PacketRecipeAction.SAVE, CraftKind.ANVIL,
                container.field_75152_c, save(container, "Editor sword")));
        TestHost.ticks(1);
        CustomRecipe saved = stored(CraftKind.ANVIL, "Editor sword");
        try {
            assertEquals(4, saved.experience);
            assertEquals(2, saved.inputs[1].func_190916_E());
            // The open container's recipe takes on the stored id.
            assertEquals(saved.id, container.recipe.id);
            PacketRecipeState state = lastState();
            assertEquals(container.field_75152_c, state.window);
            // Entries is read as a list of compound tags, NBT type 10, and must hold one entry
            // with the new recipe's id and name.
            NBTTagList entries = state.data.func_150295_c("Entries", 10);
            boolean listed = false;
            for (int i = 0; i < entries.func_74745_c(); i++)
                listed |= entries.func_150305_b(i).func_74762_e("Id") == saved.id
                        && entries.func_150305_b(i).func_74779_i("Name").equals("Editor sword");
            assertTrue(listed);
        } finally {
            RecipeStore.remove(CraftKind.ANVIL, saved.id);
            player.func_71053_j();
        }
    }

    @Test
    void aPlayerWhoMayNotEditIsRefused() {
        EntityPlayerMP player = TestHost.player();
        RecipeContainer container = open(player, CraftKind.ANVIL);
        put(container, player, 0, stack("editor_blade", 1));
        put(container, player, 1, stack("editor_gem", 2));
        put(container, player, 2, stack("editor_sword", 1));
        // Notes the channel size and the permission level so the reply can be counted and the
        // level restored in finally.
        int sent = CraftingViewNetwork.CHANNEL.sent.size(), level = player.permissionLevel;
        player.permissionLevel = 0;
        try {
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketRecipeAction(PacketRecipeAction.SAVE, CraftKind.ANVIL,
                    container.field_75152_c, save(container, "Refused sword")));
            TestHost.ticks(1);
            assertNull(stored(CraftKind.ANVIL, "Refused sword"));
            // Exactly one message answers the refused save, and no recipe is stored under its
            // name.
            assertEquals(sent + 1, CraftingViewNetwork.CHANNEL.sent.size());
        } finally {
            player.permissionLevel = level;
            player.func_71053_j();
        }
    }

    @Test
    void aLargeSaveGoesInFragmentsThatArePutBackTogether() {
        EntityPlayerMP player = TestHost.player();
        RecipeContainer container = open(player, CraftKind.DROP);
        put(container, player, 0, stack("editor_ash", 1));
        put(container, player, 1, stack("editor_ember", 1));
        put(container, player, 4, stack("editor_flame", 1));
        NBTTagCompound data = save(container, "Large flame");
        StringBuilder padding = new StringBuilder();
        Random random = new Random(7);
        // 40,000 letters from a fixed seed make the payload too large for one message, so
        // PacketRecipeUpload.send splits it.
        for (int i = 0; i < 40_000; i++) padding.append((char) ('a' + random.nextInt(26)));
        data.func_74778_a("Padding", padding.toString());
        int sent = CraftingViewNetwork.CHANNEL.sent.size();
        PacketRecipeUpload.send(new PacketRecipeAction(PacketRecipeAction.SAVE, CraftKind.DROP, container.field_75152_c, data));
        TestHost.ticks(1);
        CustomRecipe saved = stored(CraftKind.DROP, "Large flame");
        try {
            // Two upload fragments must be sent, and the reassembled save must still reach the
            // container.
            assertEquals(2, CraftingViewNetwork.CHANNEL.sent.subList(sent, CraftingViewNetwork.CHANNEL.sent.size()).stream()
                    .filter(s -> s.message instanceof PacketRecipeUpload).count());
            assertEquals(saved.id, container.recipe.id);
        } finally {
            RecipeStore.remove(CraftKind.DROP, saved.id);
            player.func_71053_j();
        }
    }
}
