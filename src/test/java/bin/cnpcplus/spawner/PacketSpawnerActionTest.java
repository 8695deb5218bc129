/*
 * Sends PacketSpawnerAction messages as if they came from the client and checks how the server
 * edits the spawner entries of the NPC the player is editing. act sends one action for tab 8,
 * ticks once, and reports whether a GUI_DATA reply came back. When a reply comes back, act checks
 * that it names tab 8 and lists as many titles as the clone controller holds for that tab. Entries
 * are read back through SpawnerData.get as slot:name strings, in slot order.
 */
package bin.cnpcplus.spawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.Server;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.JobSpawner;

class PacketSpawnerActionTest {
    /**
     * These fields are created fresh for each test instance. editingNpc is cleared after every
     * test, so the next one starts with no NPC under edit.
     */
    private final EntityPlayerMP player = TestHost.player();
    private final EntityCustomNpc npc = new EntityCustomNpc(player.field_70170_p);
    private final JobSpawner job = new JobSpawner(npc);

    @AfterEach
    void stopEditing() {
        PlayerData.get(player).editingNpc = null;
    }

    /** Sends the action for tab 8; whether the tab's listing came back. */
    private boolean act(int action, int slot, int direction, String name) {
        int before = Server.SENT.size();
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketSpawnerAction(npc.func_145782_y(), action, 8, slot, direction, name));
        TestHost.ticks(1);
        // No new reply means the server ignored the action.
        if (Server.SENT.size() == before) return false;
        Server.Sent reply = Server.SENT.get(before);
        assertEquals(EnumPacketClient.GUI_DATA, reply.type);
        NBTTagCompound titles = (NBTTagCompound) reply.data[0];
        assertEquals(8, titles.func_74762_e("CNPCPlusSpawnerTab"));
        // func_150295_c with type 8 reads a list of string tags. Its length must equal the number
        // of clones in tab 8.
        assertEquals(ServerCloneController.Instance.getClones(8).size(), titles.func_150295_c("List", 8).func_74745_c());
        return true;
    }

    private List<Object> entries() {
        List<Object> entries = new ArrayList<>();
        SpawnerData.get(job).forEach((slot, entry) -> entries.add(slot + ":" + entry.name));
        return entries;
    }

    @Test
    void theEditedSpawnersEntriesAreAddedMovedAndRemovedAndTheTabIsListedBack() {
        NBTTagCompound mob = new NBTTagCompound();
        mob.func_74778_a("id", "customnpcs:npc");
        ServerCloneController.Instance.addClone(mob.func_74737_b(), "SpawnA", 8);
        ServerCloneController.Instance.addClone(mob.func_74737_b(), "SpawnB", 8);
        npc.jobInterface = job;
        // Before editingNpc is set, the same add is ignored and nothing is sent back.
        assertFalse(act(1, 0, 0, "SpawnA"));
        PlayerData.get(player).editingNpc = npc;

        assertTrue(act(1, 0, 0, "SpawnA"));
        assertTrue(act(1, 0, 0, "SpawnB"));
        // A name with no clone in tab 8 adds nothing and gets no reply.
        assertFalse(act(1, 0, 0, "NotAClone"));
        assertEquals(Arrays.asList("1:SpawnA", "2:SpawnB"), entries());
        // Action 3 on slot 2 with direction -1 swaps it with slot 1, so 1:SpawnA, 2:SpawnB becomes
        // 1:SpawnB, 2:SpawnA.
        assertTrue(act(3, 2, -1, ""));
        assertEquals(Arrays.asList("1:SpawnB", "2:SpawnA"), entries());
        // Action 2 removes slot 1, leaving 2:SpawnA. The next add then takes slot 3, after the
        // highest slot, rather than the freed slot 1.
        assertTrue(act(2, 1, 0, ""));
        assertTrue(act(1, 0, 0, "SpawnB"));
        assertEquals(Arrays.asList("2:SpawnA", "3:SpawnB"), entries());
    }
}
