/*
 * Works with ReturnHomeState. The straight approach begins once the ground navigator has no path
 * left and the NPC is within 1.5 blocks of the target. It stops moving the NPC once arrived
 * reports a 0.02-block match.
 */
package bin.cnpcplus.ai;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * Movement controller that steers straight to the saved home while
 * ReturnHomeState reports a final approach, and otherwise falls back to
 * the default steering.
 */
public final class ReturnHomeMoveHelper extends EntityMoveHelper {
    private final EntityNPCInterface npc;

    public ReturnHomeMoveHelper(EntityNPCInterface npc) {
        super(npc);
        this.npc = npc;
    }

    @Override
    public void func_75641_c() {
        Vec3d destination = ReturnHomeState.finalApproach(npc);
        if (destination == null) {
            super.func_75641_c();
            return;
        }
        // WAIT and the zeroed speed, forward, strafe and jump inputs keep the entity's own
        // movement code from adding a push on top of the motion written below.
        this.field_188491_h = EntityMoveHelper.Action.WAIT;
        npc.func_70659_e(0.0F);
        npc.func_191989_p(0.0F);
        npc.func_184646_p(0.0F);
        npc.func_70637_d(false);
        double dx = destination.field_72450_a - npc.field_70165_t;
        double dz = destination.field_72449_c - npc.field_70161_v;
        double distance = Math.hypot(dx, dz);
        if (ReturnHomeState.arrived(npc, destination)) {
            npc.field_70159_w = 0.0D;
            npc.field_70179_y = 0.0D;
            return;
        }
        // Speed is half the remaining distance, capped by the movement-speed attribute. With an
        // attribute of 0.25, 0.6 blocks away gives 0.25 and 0.3 away gives 0.15, easing in without
        // overshooting.
        double speed = Math.min(distance * 0.5D,
            npc.func_110148_a(SharedMonsterAttributes.field_111263_d)
                .func_111126_e());
        npc.field_70159_w = dx / distance * speed;
        npc.field_70179_y = dz / distance * speed;
        // atan2 measures the angle from +x, and subtracting 90 turns it into yaw where 0 faces +z;
        // for dx 0 and dz 1, the result is 90 minus 90, which is 0.
        npc.field_70177_z = (float) Math.toDegrees(
            Math.atan2(dz, dx)) - 90.0F;
        npc.field_70761_aq = npc.field_70759_as = npc.field_70177_z;
    }
}
