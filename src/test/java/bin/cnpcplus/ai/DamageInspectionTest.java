/*
 * Drives DamageInspectionController.onHurt on an NPC that has inspection on and a 10-block
 * inspection distance. It checks that hits from a far attacker arm the NPC's single inspect task,
 * and that starting the task walks the NPC toward the attacker.
 */
package bin.cnpcplus.ai;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.wand.WandTestNpc;

import net.minecraft.util.EntityDamageSource;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;

class DamageInspectionTest {
    private static List<EntityAIInspectDamage> inspections(WandTestNpc npc) {
        // Collects the inspect tasks from the NPC's task entries, so the test can count them and
        // read the first.
        return npc.field_70714_bg.field_75782_a.stream().map(entry -> entry.field_75733_a)
                .filter(task -> task instanceof EntityAIInspectDamage).map(task -> (EntityAIInspectDamage) task)
                .collect(Collectors.toList());
    }

    @Test
    void aHitFromAFarAttackerAddsOneInspectTaskThatWalksTowardIt() {
        WorldServer world = TestHost.server().func_71218_a(0);
        WandTestNpc npc = new WandTestNpc(world);
        PursuitLimitTest.AiAdvanced advanced = new PursuitLimitTest.AiAdvanced(npc);
        advanced.cnpcplus$setDamageInspectionEnabled(true);
        advanced.cnpcplus$setInspectionDistance(10);
        npc.advanced = advanced;
        npc.func_70107_b(0.5, 64, 0.5);
        EntityCustomNpc attacker = new EntityCustomNpc(world);
        // An attacker within 8 blocks is left to normal combat.
        attacker.func_70107_b(3.5, 64, 4.5);
        // The attacker is 5 blocks away, at the offset (3, 0, 4).
        DamageInspectionController.onHurt(npc, new EntityDamageSource("mob", attacker), 2);
        // The woven NPC carries its one inspect task from its start; it stays idle.
        assertFalse(inspections(npc).get(0).isPending());

        // The offset is now (30, 0, 40), 50 blocks away; two hits must still leave only one task.
        attacker.func_70107_b(30.5, 64, 40.5);
        DamageInspectionController.onHurt(npc, new EntityDamageSource("mob", attacker), 2);
        DamageInspectionController.onHurt(npc, new EntityDamageSource("mob", attacker), 2);
        assertEquals(1, inspections(npc).size());
        EntityAIInspectDamage task = inspections(npc).get(0);
        assertTrue(task.func_75250_a());
        task.func_75249_e();
        // The move target is home plus 10 times the unit direction (0.6, 0, 0.8): (0.5 + 6, 64,
        // 0.5 + 8) = (6.5, 64, 8.5).
        List<double[]> moves = npc.func_70661_as().moveCalls;
        // Ten blocks along the direction 30,40 to the attacker.
        assertArrayEquals(new double[] {6.5, 64, 8.5, 1}, moves.get(moves.size() - 1), 1e-9);
    }
}
