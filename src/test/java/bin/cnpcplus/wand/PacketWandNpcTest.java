/*
 * Drives PacketWandNpc round trips on the in-process host: ask makes a Receiver the client's open
 * screen, sends a request over CraftingViewNetwork.CHANNEL, runs one tick and returns the first
 * reply that screen got. As these tests use them, action 0 asks for a preview, 4 toggles freeze, 1
 * clones into the player's clone slot and 5 sets riders on the held cloner. A request made while
 * holding the wrong item gets no reply.
 */
package bin.cnpcplus.wand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.wand.client.PreviewReceiver;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.MapStorage;

import noppes.npcs.CustomItems;
import noppes.npcs.controllers.data.PlayerData;

class PacketWandNpcTest {
    private final EntityPlayerMP player = TestHost.player();
    private final List<Entity> spawned = new ArrayList<>();

    /** An open screen that takes wand replies, as the wand and spawner screens do. */
    static final class Receiver extends GuiScreen implements PreviewReceiver {
        final List<PacketWandNpc> received = new ArrayList<>();

        @Override
        public void cnpcplus$receive(PacketWandNpc packet) {
            received.add(packet);
        }
    }

    @AfterEach
    void cleanUp() {
        // Resets what the tests change on the shared player and client, so no test starts holding
        // a wand or with a stale clone or screen.
        hold(null);
        PlayerData.get(player).cloned = null;
        Minecraft.func_71410_x().field_71462_r = null;
        for (Entity entity : spawned) {
            // Dismounts each NPC before marking it dead, so no mount link outlives the test.
            entity.func_184210_p();
            entity.field_70128_L = true;
        }
    }

    private void hold(Item item) {
        player.func_184201_a(EntityEquipmentSlot.MAINHAND, item == null ? ItemStack.field_190927_a : new ItemStack(item));
    }

    private WandTestNpc npc(String name) {
        WandTestNpc npc = WandTestNpc.spawn(player.field_70170_p, name, 4, 0, 4);
        spawned.add(npc);
        return npc;
    }

    /** Sends the request from the client; the reply that reached the open screen, or null. */
    private PacketWandNpc ask(int id, int action, long request, NBTTagCompound snapshot) {
        Receiver screen = new Receiver();
        // Set before sending, since the reply goes to whatever screen is open when it arrives.
        Minecraft.func_71410_x().field_71462_r = screen;
        PacketWandNpc message = new PacketWandNpc(id, action, request, 0, "");
        message.snapshot = snapshot;
        CraftingViewNetwork.CHANNEL.sendToServer(message);
        // One tick carries the request to the server and the reply back; if no reply arrives, the
        // list stays empty and this returns null.
        TestHost.ticks(1);
        return screen.received.isEmpty() ? null : screen.received.get(0);
    }

    @Test
    void aPreviewRequestReachesTheServerAndItsSnapshotReachesTheOpenScreen() {
        WandTestNpc npc = npc("Ann");
        // Pony rides Ann, so Ann's snapshot must report riders.
        npc("Pony").func_184205_a(npc, true);
        hold(CustomItems.wand);
        // The request number 42 comes back in the reply's request field.
        PacketWandNpc reply = ask(npc.func_145782_y(), 0, 42L, null);
        NBTTagCompound snapshot = reply.snapshot;
        assertEquals(42L, reply.request);
        assertEquals("Ann", snapshot.func_74779_i("Name"));
        assertEquals(WandTestNpc.ID.toString(), snapshot.func_74779_i("CNPCPlusPreviewType"));
        // Role and Job must be present as int tags, NBT type 3.
        assertTrue(snapshot.func_150297_b("Role", 3) && snapshot.func_150297_b("Job", 3));
        assertFalse(snapshot.func_74767_n("CNPCPlusFrozen"));
        assertTrue(snapshot.func_74767_n("CNPCPlusHasRiders"));
        hold(null);
        assertNull(ask(npc.func_145782_y(), 0, 43L, null));
    }

    @Test
    void theWandTogglesOneNpcsFreezeAndFreezeAllMovesTheSavedEpoch() {
        WandTestNpc npc = npc("Statue");
        hold(CustomItems.wand);
        // Action 4 with the wand freezes the NPC, and the reply snapshot already shows it.
        assertTrue(ask(npc.func_145782_y(), 4, 1L, null).snapshot.func_74767_n("CNPCPlusFrozen"));
        assertTrue(npc.cnpcplus$isFrozen());
        hold(CustomItems.cloner);
        // The cloner may not toggle freeze: there is no reply, and the NPC stays frozen.
        assertNull(ask(npc.func_145782_y(), 4, 2L, null));
        assertTrue(npc.cnpcplus$isFrozen());

        // Freeze-all: what the mixin on the host's packet handler calls after RemoteFreeze.
        MinecraftServer server = TestHost.server();
        WandFreezeState state = WandFreezeState.get(server);
        long epoch = state.epoch();
        // clearIndividual must raise the epoch by one and keep the same registered state object,
        // as the asserts that follow check.
        state.clearIndividual();
        assertSame(state, WandFreezeState.get(server));
        // Saving world 0 writes its map data under world/data, and a fresh MapStorage reading
        // cnpcplus_wand_freeze shows that the new epoch was saved, so an epoch of 7 must load as
        // 8.
        server.func_71218_a(0).func_73044_a(true, null);
        WandFreezeState saved = (WandFreezeState) new MapStorage(new File(server.dataDir, "world/data"))
                .func_75742_a(WandFreezeState.class, "cnpcplus_wand_freeze");
        assertEquals(epoch + 1, saved.epoch());
    }

    @Test
    void theClonerCopiesTheNpcWithItsRidersIntoThePlayersCloneSlot() {
        WandTestNpc horse = npc("Horse");
        WandTestNpc rider = npc("Rider");
        rider.func_184205_a(horse, true);
        hold(CustomItems.cloner);
        // The clone is asked for on the rider, yet it is rooted at the horse the rider sits on,
        // with the rider as its first Passengers entry.
        PacketWandNpc reply = ask(rider.func_145782_y(), 1, 5L, null);
        NBTTagCompound cloned = PlayerData.get(player).cloned;
        assertEquals(cloned, reply.snapshot);
        assertEquals("Horse", cloned.func_74779_i("Name"));
        assertEquals("Rider", cloned.func_150295_c("Passengers", 10).func_150305_b(0).func_74779_i("Name"));
        // SOURCE records the clicked rider's entity id and UUID and that riders were copied.
        NBTTagCompound source = cloned.func_74775_l(CloneMounts.SOURCE);
        assertEquals(rider.func_145782_y(), source.func_74762_e("Id"));
        assertEquals(rider.func_110124_au(), source.func_186857_a("UUID"));
        assertTrue(source.func_74767_n("Riders"));
        hold(CustomItems.wand);
        assertNull(ask(rider.func_145782_y(), 1, 6L, null));
    }

    @Test
    void theRiderSettingIsStoredOnTheHeldClonerAndRecapturesOnlyTheSameSource() {
        WandTestNpc horse = npc("Horse");
        npc("Rider").func_184205_a(horse, true);
        hold(CustomItems.cloner);
        ask(horse.func_145782_y(), 1, 5L, null);
        NBTTagCompound off = new NBTTagCompound();
        off.func_74757_a(CloneMounts.COPY_RIDERS, false);

        // Action 5 with id -1 takes the setting from the snapshot tag. It writes the flag onto the
        // held cloner and replies with no snapshot, and the stored clone keeps its Passengers.
        assertNull(ask(-1, 5, 0L, off).snapshot);
        assertFalse(CloneMounts.copyRiders(player.func_184614_ca()));
        assertTrue(PlayerData.get(player).cloned.func_74764_b("Passengers"));

        // A later action 5 with the same setting recaptures the same source without riders, and
        // the result replaces the stored clone.
        NBTTagCompound again = ask(-1, 5, 9L, off).snapshot;
        assertEquals("Horse", again.func_74779_i("Name"));
        assertFalse(again.func_74764_b("Passengers"));
        assertFalse(again.func_74775_l(CloneMounts.SOURCE).func_74767_n("Riders"));
        assertEquals(again, PlayerData.get(player).cloned);

        // With a random SOURCE UUID the clone no longer matches the horse, so the request must
        // reply with no snapshot and leave the stored clone equal to the copy taken first.
        PlayerData.get(player).cloned.func_74775_l(CloneMounts.SOURCE).func_186854_a("UUID", UUID.randomUUID());
        NBTTagCompound before = PlayerData.get(player).cloned.func_74737_b();
        assertNull(ask(-1, 5, 10L, off).snapshot);
        assertEquals(before, PlayerData.get(player).cloned);
    }
}
