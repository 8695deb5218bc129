/*
 * Checks editing a stored clone through the NPC editor. CloneEditorClient.begin asks for a clone,
 * and the server keeps the NPC being edited in the player's PlayerData. openPage sends the edit
 * page so the client builds its own copy, and close saves the result and ends the session. A
 * server-held clone is copied under its name plus a plus sign and edited there, while a
 * client-held clone is sent back to the client store. Each test holds the cloner and points the
 * client's world at the server's, undoing both afterwards.
 */
package bin.cnpcplus.clone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import noppes.npcs.CustomItems;
import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.controllers.ClientCloneController;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

class CloneEditorNetworkTest {
    private final EntityPlayerMP player = TestHost.player();
    private final World world = player.field_70170_p;
    private final ServerCloneController clones = ServerCloneController.Instance;
    /**
     * The client's previous world, kept so restore can put it back.
     */
    private World clientWorld;

    @BeforeEach
    void holdTheCloner() {
        // The session needs the cloner in hand; the first test removes it and begin then starts no
        // session.
        player.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(CustomItems.cloner));
        // The in-process client sees the server's world.
        clientWorld = Minecraft.func_71410_x().field_71441_e;
        Minecraft.func_71410_x().field_71441_e = world;
    }

    @AfterEach
    void restore() {
        player.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
        Minecraft.func_71410_x().field_71441_e = clientWorld;
    }

    private NBTTagCompound clone(String name) {
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.display.name = name;
        NBTTagCompound tag = new NBTTagCompound();
        // The tag filled by func_184198_c is the clone data handed to the controller or to begin.
        npc.func_184198_c(tag);
        return tag;
    }

    /** What the hook on the host's sendOpenGui does; the page builds the NPC on the client. */
    private EntityNPCInterface openEditor() {
        EntityNPCInterface editing = PlayerData.get(player).editingNpc;
        // openPage answers false for an NPC other than the one being edited, and true for the one
        // held in PlayerData.
        assertFalse(CloneEditorNetwork.openPage(player, new EntityCustomNpc(world), EnumGuiType.MainMenuDisplay, 0, 0, 0));
        assertTrue(CloneEditorNetwork.openPage(player, editing, EnumGuiType.MainMenuDisplay, 0, 0, 0));
        TestHost.ticks(1);
        // The client NPC has the same name but is a separate object, which shows the client built
        // its own NPC from the data.
        assertEquals(editing.display.name, NoppesUtil.getLastNpc().display.name);
        assertNotSame(editing, NoppesUtil.getLastNpc());
        return editing;
    }

    @Test
    void aServerCloneIsEditedAsACopyThatIsSavedUnderItsOwnName() {
        // The clone EditBob is stored on the server under 7.
        clones.addClone(clone("Bob"), "EditBob", 7);
        assertTrue(CloneEditorClient.begin(true, 7, "EditBob", null));
        TestHost.ticks(1);
        // begin has made the working copy EditBob+, which still carries the original's name Bob.
        assertEquals("Bob", clones.getCloneData(null, "EditBob+", 7).func_74779_i("Name"));
        EntityNPCInterface editing = openEditor();
        editing.display.name = "Robert";
        // The name is changed on the server's editing NPC before close, which saves it into
        // EditBob+ and clears the session.
        CloneEditorClient.close();
        TestHost.ticks(1);
        assertFalse(CloneEditorClient.active());
        assertNull(PlayerData.get(player).editingNpc);
        assertEquals("Robert", clones.getCloneData(null, "EditBob+", 7).func_74779_i("Name"));
        // The original EditBob keeps the name Bob.
        assertEquals("Bob", clones.getCloneData(null, "EditBob", 7).func_74779_i("Name"));

        // Without the cloner, begin still returns true, but after the tick no session is active
        // and nothing is being edited.
        player.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
        assertTrue(CloneEditorClient.begin(true, 7, "EditBob", null));
        TestHost.ticks(1);
        assertFalse(CloneEditorClient.active());
        assertNull(PlayerData.get(player).editingNpc);
    }

    @Test
    void aClientHeldCloneComesBackEditedToTheClient() {
        // With false the clone data comes from the client, here a fresh tag for Ann under 3.
        assertTrue(CloneEditorClient.begin(false, 3, "EditAnn", clone("Ann")));
        TestHost.ticks(1);
        // A second begin while a session is open returns false.
        assertFalse(CloneEditorClient.begin(false, 3, "EditAnn", clone("Ann")));
        openEditor().display.name = "Anna";
        CloneEditorClient.close();
        TestHost.ticks(1);
        // close puts the edited data back in the client store under the plain name EditAnn.
        assertEquals("Anna", ClientCloneController.Instance.getCloneData(null, "EditAnn", 3).func_74779_i("Name"));
        // A client-held clone leaves no working copy with a plus sign on the server.
        assertFalse(clones.getClones(3).contains("EditAnn+"));
    }
}
