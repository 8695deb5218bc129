/*
 * Checks that RespawnCycleStore.forceRespawn makes a killed NPC with spawnCycle 3 come back once,
 * and that restore then sets spawnCycle back to 3, with a second restore changing nothing.
 */
package bin.cnpcplus.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;

class RespawnCycleStoreTest {
    @Test
    void aForcedDeathRespawnsOnceThenTheNpcKeepsItsOwnCycle() {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.stats.spawnCycle = 3;
        npc.stats.respawnTime = 0;
        world.func_72838_d(npc);
        // As the spawner does just before it kills its NPC.
        RespawnCycleStore.forceRespawn(npc);
        npc.func_70106_y();
        // field_70128_L still false after two ticks shows the killed NPC was kept.
        TestHost.ticks(2);
        assertFalse(npc.field_70128_L);
        // As the NPC's reset ends.
        RespawnCycleStore.restore(npc);
        assertEquals(3, npc.stats.spawnCycle);
        RespawnCycleStore.restore(npc);
        assertEquals(3, npc.stats.spawnCycle);
        npc.delete();
    }
}
