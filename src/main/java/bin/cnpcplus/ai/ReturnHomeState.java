/*
 * Holds each NPC's active return-home destination in a weak map, so unloaded entities drop out.
 * start, target and end write, read and remove it. CombatReturnState treats a present target as
 * still returning. arrived and finalApproach supply the tolerances ReturnHomeMoveHelper uses to
 * finish the walk.
 */
package bin.cnpcplus.ai;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.entity.EntityNPCInterface;

public final class ReturnHomeState {
    private static final Map<EntityNPCInterface, Vec3d> ACTIVE =
        new WeakHashMap<EntityNPCInterface, Vec3d>();

    private ReturnHomeState() {}

    public static void start(EntityNPCInterface npc, Vec3d destination) {
        ACTIVE.put(npc, destination);
    }

    public static Vec3d target(EntityNPCInterface npc) {
        return ACTIVE.get(npc);
    }

    public static Vec3d end(EntityNPCInterface npc) {
        return ACTIVE.remove(npc);
    }

    public static boolean arrived(EntityNPCInterface npc, Vec3d target) {
        // Each horizontal axis must be within 0.02, and height within the step height, never less
        // than 1; a step height of 0.6 therefore allows 1.0.
        return Math.abs(target.field_72450_a - npc.field_70165_t) <= 0.02D
            && Math.abs(target.field_72449_c - npc.field_70161_v) <= 0.02D
            && Math.abs(target.field_72448_b - npc.field_70163_u)
                <= Math.max(1.0D, npc.field_70138_W);
    }

    /**
     * Returns the active home target when a ground NPC has finished its
     * path, stands on solid ground at about the target's height and is
     * within 1.5 blocks of it horizontally; otherwise null.
     */
    public static Vec3d finalApproach(EntityNPCInterface npc) {
        Vec3d target = target(npc);
        if (target == null
            || !(npc.func_70661_as() instanceof PathNavigateGround)
            || !npc.func_70661_as().func_75500_f()
            || !npc.field_70122_E || npc.func_70090_H()
            || npc.func_180799_ab() || npc.func_70617_f_()
            || Math.abs(target.field_72448_b - npc.field_70163_u)
                > Math.max(1.0D, npc.field_70138_W)) return null;
        double dx = target.field_72450_a - npc.field_70165_t;
        double dz = target.field_72449_c - npc.field_70161_v;
        // Example: dx 1 and dz 1 give 2, which is within 2.25 and accepted; dx 1.2 and dz 1 give
        // 2.44, which is rejected.
        return dx * dx + dz * dz <= 2.25D ? target : null;
    }
}
