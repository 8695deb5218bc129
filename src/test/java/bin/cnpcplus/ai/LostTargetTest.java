/*
 * Spawns an NPC and three attackers on one line, and lets each attacker hit it with different
 * damage. It then follows the NPC's target as the attackers die, checking the fallback target, the
 * pruning of the aggressor map read by reflection, and the walk back to the start once all of them
 * are dead.
 */
package bin.cnpcplus.ai;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.world.WorldServer;

import noppes.npcs.ai.CombatHandler;
import noppes.npcs.entity.EntityCustomNpc;

class LostTargetTest {
    /**
     * Places the NPC at x on a fixed row and adds it to the world, so it ticks.
     */
    private static EntityCustomNpc spawn(WorldServer world, double x) {
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.func_70107_b(x, 64, 0.5);
        world.func_72838_d(npc);
        return npc;
    }

    @Test
    void whenItsTargetDiesTheNpcTurnsOnTheHardestHitterThenDropsTheDeadAndGoesBackWhereTheFightBegan() throws Exception {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc npc = spawn(world, 6000.5);
        EntityCustomNpc near = spawn(world, 6002.5);
        EntityCustomNpc weak = spawn(world, 6003.5);
        EntityCustomNpc hard = spawn(world, 6005.5);
        npc.func_70097_a(new EntityDamageSource("mob", near), 1);
        npc.func_70097_a(new EntityDamageSource("mob", weak), 0.5F);
        npc.func_70097_a(new EntityDamageSource("mob", hard), 4);
        TestHost.ticks(1);
        // The first target is near, which both hit first and stands closest, 2 blocks away.
        assertSame(near, npc.func_70638_az());

        near.func_70097_a(DamageSource.field_76372_a, 1000);
        TestHost.ticks(2);
        // The fallback picks the aggressor that did the most damage, not the nearest; the dead one is pruned.
        assertSame(hard, npc.func_70638_az());
        Field field = CombatHandler.class.getDeclaredField("aggressors");
        field.setAccessible(true);
        // The same map instance is checked again later, so the test relies on it being emptied in
        // place.
        Map<?, ?> aggressors = (Map<?, ?>) field.get(npc.combatHandler);
        assertEquals(2, aggressors.size());

        hard.func_70097_a(DamageSource.field_76372_a, 1000);
        weak.func_70097_a(DamageSource.field_76372_a, 1000);
        // The NPC is moved off its start before the last deaths, so its final move must lead back
        // to 6000.5 rather than leave it where it stands.
        npc.func_70107_b(6004.5, 64, 0.5);
        TestHost.ticks(3);
        assertNull(npc.func_70638_az());
        assertEquals(0, aggressors.size());
        double[] move = npc.func_70661_as().moveCalls.get(npc.func_70661_as().moveCalls.size() - 1);
        assertArrayEquals(new double[] {6000.5, 64, 0.5}, new double[] {move[0], move[1], move[2]}, 1e-9);
    }
}
