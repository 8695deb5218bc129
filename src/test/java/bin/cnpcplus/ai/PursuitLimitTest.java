/*
 * Tests PursuitLimit.outside using an advanced-data subclass that stores the pursuit and
 * inspection settings in plain fields; the damage inspection test uses the same subclass.
 */
package bin.cnpcplus.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.common.IDamageInspectionAccess;

import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataAdvanced;

class PursuitLimitTest {
    /** Advanced data as the game has it once the pursuit and damage inspection mixins add their settings. */
    static final class AiAdvanced extends DataAdvanced implements PursuitLimit, IDamageInspectionAccess {
        /**
         * The fields start as false and 0, so limiting and inspection are off until set.
         */
        private boolean limited, inspecting;
        private float radius;
        private int distance;

        AiAdvanced(EntityNPCInterface npc) {
            super(npc);
        }

        @Override public boolean cnpcplus$isPursuitLimited() { return limited; }
        @Override public void cnpcplus$setPursuitLimited(boolean limited) { this.limited = limited; }
        @Override public float cnpcplus$getPursuitRadius() { return radius; }
        @Override public void cnpcplus$setPursuitRadius(float radius) { this.radius = radius; }
        @Override public boolean cnpcplus$isDamageInspectionEnabled() { return inspecting; }
        @Override public void cnpcplus$setDamageInspectionEnabled(boolean enabled) { inspecting = enabled; }
        @Override public int cnpcplus$getInspectionDistance() { return distance; }
        @Override public void cnpcplus$setInspectionDistance(int distance) { this.distance = distance; }
    }

    @Test
    void aTargetFartherThanTheRadiusFromHomeIsOutsideOnlyWhileTheLimitIsOn() {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc npc = new EntityCustomNpc(world);
        // Installing the subclass as the NPC's advanced data is what lets PursuitLimit read these
        // settings.
        AiAdvanced advanced = new AiAdvanced(npc);
        npc.advanced = advanced;
        npc.ais.startPos = new int[] {0, 64, 0};
        // The NPC has chased its target far from home; only the distance from home counts.
        npc.func_70107_b(18.5, 64, 0.5);
        EntityCustomNpc target = new EntityCustomNpc(world);
        // The target sits about 20 blocks from home, beyond a radius of 16 but within 24.
        target.func_70107_b(20.5, 64, 0.5);
        advanced.cnpcplus$setPursuitRadius(16);
        // With the limit off, the radius is ignored, so even a radius of 16 reports the target
        // inside.
        assertFalse(PursuitLimit.outside(npc, target));
        advanced.cnpcplus$setPursuitLimited(true);
        // Turning the limit on makes the same 16-block radius report the target outside.
        assertTrue(PursuitLimit.outside(npc, target));
        advanced.cnpcplus$setPursuitRadius(24);
        // Raising the radius to 24 takes in the 20-block distance again.
        assertFalse(PursuitLimit.outside(npc, target));
    }
}
