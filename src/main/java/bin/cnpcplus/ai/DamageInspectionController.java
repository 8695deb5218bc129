/*
 * On server-side damage that did not come from a live living entity within 8 blocks, points an
 * inspection task toward where the hit came from. onHurt first cancels any running inspection,
 * then takes a direction from the attacker's position, scales it to the configured inspection
 * distance, installs the task if needed and hands it the target. install and find work on the task
 * list that INpcTasksAccess exposes.
 */
package bin.cnpcplus.ai;

import bin.cnpcplus.common.IDamageInspectionAccess;
import bin.cnpcplus.common.INpcTasksAccess;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.util.DamageSource;

import noppes.npcs.NoppesUtilServer;
import noppes.npcs.entity.EntityNPCInterface;

public final class DamageInspectionController {
    private static final double ATTACKER_RANGE = 8.0D;

    private DamageInspectionController() {}

    public static void install(EntityNPCInterface npc) {
        if (npc == null || npc.field_70170_p == null
            || npc.field_70170_p.field_72995_K) return;
        // find keeps this to one inspection task per NPC, added at priority 0.
        if (find(npc) == null) {
            ((INpcTasksAccess) npc).cnpcplus$getTasks()
                .func_75776_a(0, new EntityAIInspectDamage(npc));
        }
    }

    private static EntityAIInspectDamage find(EntityNPCInterface npc) {
        if (npc == null || !(npc instanceof INpcTasksAccess)) return null;
        for (EntityAITasks.EntityAITaskEntry entry : ((INpcTasksAccess) npc)
            .cnpcplus$getTasks().field_75782_a) {
            if (entry.field_75733_a instanceof EntityAIInspectDamage) {
                return (EntityAIInspectDamage) entry.field_75733_a;
            }
        }
        return null;
    }

    public static void reset(EntityNPCInterface npc) {
        EntityAIInspectDamage task = find(npc);
        if (task != null) task.cancelInspection();
    }

    public static void onHurt(EntityNPCInterface npc, DamageSource source,
        float amount) {
        if (npc == null || source == null || npc.field_70170_p == null
            || npc.field_70170_p.field_72995_K || amount <= 0.0F) return;
        if (npc.isKilled() || npc.advanced == null
            || !((IDamageInspectionAccess) npc.advanced)
                .cnpcplus$isDamageInspectionEnabled()) return;
        // Reset runs before the range check, so even a hit from a nearby attacker cancels an older
        // inspection.
        reset(npc);

        Entity attacker = NoppesUtilServer.GetDamageSourcee(source);
        if (attacker instanceof EntityLivingBase
            && ((EntityLivingBase) attacker).func_70089_S()
            && ((EntityLivingBase) attacker).func_70068_e(npc)
                <= ATTACKER_RANGE * ATTACKER_RANGE) return;

        double dx = 0.0D;
        double dz = 0.0D;
        if (attacker != null) {
            dx = attacker.field_70165_t - npc.field_70165_t;
            dz = attacker.field_70161_v - npc.field_70161_v;
        }
        // With no attacker, or one straight above or below, the NPC's own horizontal motion gives
        // the direction; if that is near zero too, nothing is inspected.
        if (dx * dx + dz * dz < 1.0E-6D) {
            dx = npc.field_70159_w;
            dz = npc.field_70179_y;
        }
        if (dx * dx + dz * dz < 1.0E-6D) return;

        double length = Math.sqrt(dx * dx + dz * dz);
        double distance = ((IDamageInspectionAccess) npc.advanced)
            .cnpcplus$getInspectionDistance();
        // Example: NPC at x 0, z 0 and attacker at x 30, z 40 give length 50, so a distance of 10
        // yields a target at x 6, z 8.
        double x = npc.field_70165_t + dx / length * distance;
        double z = npc.field_70161_v + dz / length * distance;
        install(npc);
        EntityAIInspectDamage task = find(npc);
        if (task == null) return;
        task.updateTarget(x, npc.field_70163_u, z);
        EntityLivingBase attackTarget = npc.func_70638_az();
        // 64.0 is 8 squared, the same range the task uses to give up inspecting for a nearby
        // target.
        if (attackTarget != null && attackTarget.func_70068_e(npc) > 64.0D) {
            npc.func_70624_b(null);
        }
    }
}
