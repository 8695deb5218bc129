/*
 * Checks that a final-dimensions modifier registered with NpcHitboxApi resizes an NPC's box and
 * raises its revision. Closing the registration brings back the earlier size. The refresh helper
 * runs refreshDimensions and then NpcHitboxStore.refresh, the same two steps the host's hitbox
 * update performs.
 */
package bin.cnpcplus.api.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;

import noppes.npcs.entity.EntityCustomNpc;

class NpcHitboxApiTest {
    private static void refresh(EntityCustomNpc npc) {
        NpcHitboxApi.refreshDimensions(npc);
        // The part the hook at the end of the host's updateHitbox adds.
        NpcHitboxStore.refresh(npc);
    }

    @Test
    void aRegisteredModifierResizesTheNpcUntilItIsClosed() {
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.player().field_70170_p);
        npc.func_70107_b(10, 0, 10);
        refresh(npc);
        NpcHitboxSize base = NpcHitboxApi.getResolvedDimensions(npc).size();
        long revision = NpcHitboxApi.getHitboxRevision(npc);
        try (NpcHitboxApi.Registration registration = NpcHitboxApi.registerFinalDimensionsModifier(
                new ResourceLocation("cnpcplus_test", "wide"), 0,
                (target, size, current) -> target == npc ? new NpcHitboxDimensions(2, 3, 1) : null)) {
            refresh(npc);
            assertEquals(new NpcHitboxSize(2, 3, 1), NpcHitboxApi.getResolvedDimensions(npc).size());
            // Width 2 and depth 1 centre the box on x 10 and z 10: x runs from 9 to 11, z from 9.5
            // to 10.5, and the height of 3 runs up from y 0.
            assertEquals(new AxisAlignedBB(9, 0, 9.5, 11, 3, 10.5), npc.func_174813_aQ());
            // The revision grows when the size changes, so callers can detect a resize by
            // comparing values.
            assertTrue(NpcHitboxApi.getHitboxRevision(npc) > revision);
        }
        // The try block has closed the registration, so the modifier no longer applies to this
        // refresh.
        refresh(npc);
        assertEquals(base, NpcHitboxApi.getResolvedDimensions(npc).size());
    }
}
