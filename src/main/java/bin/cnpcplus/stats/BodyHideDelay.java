/*
 * Decides when a killed body is hidden from three things: the stats' hide flag, the hide delay
 * read through the stats mixin interface, and the NPC's death time.
 */
package bin.cnpcplus.stats;

import bin.cnpcplus.common.IDataStatsHideDelayAccess;

import noppes.npcs.entity.EntityNPCInterface;

/** When a killed NPC that hides its body hides it: once it has been dead for its hide delay. */
public final class BodyHideDelay {
    private BodyHideDelay() {}

    /**
     * True once body hiding is on and the death time has reached the delay in ticks, so a delay of
     * 0 hides at death and 5 on the fifth death tick.
     */
    public static boolean hidden(EntityNPCInterface npc) {
        return npc.stats.hideKilledBody && npc.field_70725_aQ >= delay(npc);
    }

    /** True only on the death tick on which the delay runs out. */
    public static boolean due(EntityNPCInterface npc) {
        // Equality, unlike the >= in hidden, is true on one tick only: with a delay of 5, due is
        // true at death time 5, while hidden stays true from 5 on.
        return npc.isKilled() && npc.stats.hideKilledBody && npc.field_70725_aQ == delay(npc);
    }

    private static int delay(EntityNPCInterface npc) {
        return ((IDataStatsHideDelayAccess) npc.stats).cnpcplus$getHideDelay();
    }
}
