/*
 * Checks that BardRangeOverlay yields one shader instance for a bard near the player only while
 * the player holds the wand. The instance's uniforms are sized from the NPC's box and the job's
 * ranges. The test points the in-process client at the server's world and player so the overlay
 * sees the same NPC. The held item and the client fields are put back in finally.
 */
package bin.cnpcplus.bard.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.shader.ShaderInstance;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;

import noppes.npcs.CustomItems;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.JobBard;

class BardRangeOverlayTest {

    @Test
    void aBardNearAPlayerHoldingAWandShowsItsStartAndStopRanges() {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerMP steve = TestHost.player();
        EntityCustomNpc npc = new EntityCustomNpc(steve.field_70170_p);
        JobBard job = new JobBard(npc);
        job.minRange = 8;
        job.maxRange = 20;
        npc.jobInterface = job;
        npc.func_70107_b(steve.field_70165_t + 3, steve.field_70163_u, steve.field_70161_v);
        steve.field_70170_p.func_72838_d(npc);
        // The original main-hand item is kept so it can be put back twice: once to check that the
        // overlay disappears, and again in finally in case an assertion fails first.
        ItemStack held = steve.func_184614_ca();
        steve.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(CustomItems.wand));
        mc.field_71441_e = steve.field_70170_p;
        mc.field_71439_g = steve;
        try {
            List<ShaderInstance> shown = BardRangeOverlay.instances().stream().collect(Collectors.toList());
            assertEquals(1, shown.size());
            AxisAlignedBB box = npc.func_174813_aQ();
            // x and y are half the box's width and half its height.
            float x = (float) (box.field_72336_d - box.field_72340_a) / 2, y = (float) (box.field_72337_e - box.field_72338_b) / 2;
            // The start half size adds minRange 8 to the half width and half depth, and half of
            // that, 4, to the half height.
            assertArrayEquals(new float[] {x + 8, y + 4, x + 8}, (float[]) shown.get(0).getUniform("StartHalfSize"), 1e-5f);
            // The stop half size does the same with maxRange 20, adding 20 across and 10 up.
            assertArrayEquals(new float[] {x + 20, y + 10, x + 20}, (float[]) shown.get(0).getUniform("StopHalfSize"), 1e-5f);
            assertEquals(1f, shown.get(0).getUniform("ShowStop"));
            steve.func_184201_a(EntityEquipmentSlot.MAINHAND, held);
            // Without the wand in hand no instances are returned.
            assertTrue(BardRangeOverlay.instances().isEmpty());
        } finally {
            steve.func_184201_a(EntityEquipmentSlot.MAINHAND, held);
            npc.delete();
            mc.field_71441_e = null;
            mc.field_71439_g = null;
        }
    }
}
