/*
 * Checks how an NPC gets home after a fight. CombatReturnState records where the fight began.
 * ReturnHomeState starts the trip, and ReturnHomeMoveHelper steers the last stretch. The calls run
 * in a set order: begin twice, then start, then two helper ticks, then end, which also clears the
 * recorded destination.
 */
package bin.cnpcplus.ai;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;

class ReturnHomeTest {
    @Test
    void theNpcHeadsForWhereTheFightBeganAndSteersStraightThereOnTheFinalApproach() {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.func_70107_b(10.5, 64, 10.5);
        CombatReturnState.begin(npc);
        // A second start in the same fight keeps the first position.
        npc.func_70107_b(30.5, 64, 10.5);
        CombatReturnState.begin(npc);
        // The destination is the position from the first begin call, 10.5, 64, 10.5, not the later
        // 30.5.
        assertArrayEquals(new double[] {10.5, 64, 10.5}, CombatReturnState.destination(npc));
        assertTrue(CombatReturnState.isReturning(npc));

        // Back near home with its path finished: half the gap a tick, toward home.
        ReturnHomeState.start(npc, new Vec3d(10.5, 64, 10.5));
        npc.func_70107_b(10.2, 64, 10.5);
        npc.field_70122_E = true;
        // With field_70122_E set and noPath true, the NPC matches the case the comment above
        // describes, so the helper takes over the final approach.
        npc.func_70661_as().noPath = true;
        ReturnHomeMoveHelper helper = new ReturnHomeMoveHelper(npc);
        helper.func_75641_c();
        // The gap from 10.2 to 10.5 is 0.3 on x and 0 on z. Half of it gives 0.15 in field_70159_w
        // and 0 in field_70179_y.
        assertEquals(0.15, npc.field_70159_w, 1e-9);
        assertEquals(0.0, npc.field_70179_y, 1e-9);

        // Within 0.02 blocks it is parked, and once idle there the way home is forgotten.
        npc.func_70107_b(10.51, 64, 10.5);
        // At 10.51 the gap is 0.01, under the 0.02 limit, so the helper sets the value to zero
        // instead of halving the gap.
        helper.func_75641_c();
        assertEquals(0.0, npc.field_70159_w);
        ReturnHomeState.end(npc);
        // Ending the return home also drops the destination that CombatReturnState reported.
        assertNull(CombatReturnState.destination(npc));
    }
}
