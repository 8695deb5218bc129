/*
 * Checks that NpcHitboxStore.Settings clamps its values and that refresh applies stored sizes to
 * an NPC. Values are clamped to 0 to 100, with NaN read as 0. refresh scales them by the display
 * size, and the AUTO setting keeps whatever updateHitbox gave the NPC.
 */
package bin.cnpcplus.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityCustomNpc;

class NpcHitboxStoreTest {
    @Test
    void storedSizesAreClampedAndScaledByTheDisplaySizeWhenTheNpcIsRefreshed() {
        // 250 clamps to 100, -3 to 0, and NaN to 0.
        NpcHitboxStore.Settings wild = new NpcHitboxStore.Settings(250F, -3F, Float.NaN);
        assertEquals(100F, wild.length);
        assertEquals(0F, wild.width);
        assertEquals(0F, wild.height);

        // Saved first because the wide box set below raises this static for every world.
        double radius = World.MAX_ENTITY_RADIUS;
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.server().func_71218_a(0));
        npc.func_70107_b(10, 64, 10);
        // Display size 10 is twice the default, so stored sizes are doubled.
        npc.display.setSize(10);
        npc.updateHitbox();
        // Length 2, width 3 and height 1.2 at twice the default size.
        NpcHitboxStore.put(npc.display, new NpcHitboxStore.Settings(2F, 3F, 1.2F));
        // Worked numbers: width 3 x 2 = 6 and height 1.2 x 2 = 2.4; the box spans 6 along x and
        // length 2 x 2 = 4 along z.
        NpcHitboxStore.refresh(npc);
        assertEquals(6F, npc.field_70130_N, 1e-5);
        assertEquals(2.4F, npc.field_70131_O, 1e-5);
        AxisAlignedBB box = npc.func_174813_aQ();
        assertEquals(6, box.field_72336_d - box.field_72340_a, 1e-5);
        assertEquals(4, box.field_72334_f - box.field_72339_c, 1e-5);

        // Automatic axes keep the size the NPC gave itself.
        NpcHitboxStore.put(npc.display, NpcHitboxStore.AUTO);
        // updateHitbox first restores the NPC's own size, which refresh then keeps: 1.2 wide and
        // 3.6 tall at this display size.
        npc.updateHitbox();
        NpcHitboxStore.refresh(npc);
        assertEquals(1.2F, npc.field_70130_N, 1e-5);
        assertEquals(3.6F, npc.field_70131_O, 1e-5);
        // The 6-block box raised the search radius for every world; put it back for other tests.
        World.MAX_ENTITY_RADIUS = radius;
    }
}
