/*
 * Checks that PacketWandPathSync.send copies an NPC's moving path to clients: a 5000-point path
 * comes back as a new list of new point arrays, equal point by point but cut to the first 4096.
 */
package bin.cnpcplus.wand;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.world.World;

class PacketWandPathSyncTest {
    @Test
    void nearbyClientsGetAnEqualCopyOfTheServerPathNoLongerThanTheDecoderTakes() {
        World world = TestHost.player().field_70170_p;
        WandTestNpc npc = WandTestNpc.spawn(world, "Walker", 3, 0, 3);
        List<int[]> path = new ArrayList<>();
        for (int i = 0; i < 5000; i++) path.add(new int[] {i, 64, -i});
        npc.ais.setMovingPath(path);
        // The in-process client sees the server's world.
        Minecraft client = Minecraft.func_71410_x();
        World before = client.field_71441_e;
        // The in-process client is pointed at the server world so the synced path is set on this
        // same NPC; finally restores the client's world.
        client.field_71441_e = world;
        try {
            PacketWandPathSync.send(npc);
            TestHost.ticks(1);
        } finally {
            client.field_71441_e = before;
            npc.field_70128_L = true;
        }
        List<int[]> synced = npc.ais.getMovingPath();
        assertNotSame(path, synced);
        // 5000 points go in and 4096 come out: the copy is capped at what the decoder reads.
        assertEquals(4096, synced.size());
        for (int i = 0; i < synced.size(); i++) {
            assertArrayEquals(path.get(i), synced.get(i));
            assertNotSame(path.get(i), synced.get(i));
        }
    }
}
