/*
 * Remembers where a server-side NPC stood when combat began so it can walk back there. Entries are
 * keyed weakly by NPC, so they go away with the entity. begin stores the spot, and isReturning
 * relies on destination. destination returns the spot until the NPC stands within 0.02 blocks of
 * it horizontally (0.0004 is 0.02 squared) with no fight and no ReturnHomeState target, and at
 * that point it drops the entry as a side effect.
 */
package bin.cnpcplus.ai;

import java.util.Map;
import java.util.WeakHashMap;

import noppes.npcs.entity.EntityNPCInterface;

public final class CombatReturnState {
    private static final Map<EntityNPCInterface, double[]> HOMES =
        new WeakHashMap<EntityNPCInterface, double[]>();

    private CombatReturnState() {}

    private static boolean needsHome(EntityNPCInterface npc) {
        return !npc.isRemote() && !npc.isKilled() && !npc.hasOwner()
            && !npc.func_184218_aH() && !npc.func_184207_aI()
            && npc.ais.shouldReturnHome();
    }

    public static void begin(EntityNPCInterface npc) {
        if (!needsHome(npc)) {
            HOMES.remove(npc);
            return;
        }
        // putIfAbsent keeps the first position, so repeated begin calls during one fight never
        // move the saved home.
        HOMES.putIfAbsent(npc, new double[]{
            npc.field_70165_t,
            npc.field_70163_u,
            npc.field_70161_v
        });
    }

    public static double[] destination(EntityNPCInterface npc) {
        double[] home = HOMES.get(npc);
        if (home == null) return null;
        double dx = npc.field_70165_t - home[0];
        double dz = npc.field_70161_v - home[2];
        if (!needsHome(npc) || (!npc.isAttacking()
            && ReturnHomeState.target(npc) == null
            && dx * dx + dz * dz <= 0.0004)) {
            HOMES.remove(npc);
            return null;
        }
        return home;
    }

    public static boolean isReturning(EntityNPCInterface npc) {
        return destination(npc) != null && !npc.isAttacking();
    }
}
