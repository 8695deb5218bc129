/*
 * Decides whether a player stands outside a bard NPC's stop range.
 */
package bin.cnpcplus.bard;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.roles.JobBard;

public final class BardRangeGuard {
    private BardRangeGuard() {}

    /**
     * Null job or player gives false; the box grows by maxRange sideways and by maxRange/2
     * vertically, so 20 becomes 10.
     */
    public static boolean outsideStopRange(JobBard job, EntityPlayer player) {
        return job != null && job.hasOffRange && player != null && !job.npc.field_70170_p.func_72872_a(
                EntityPlayer.class, job.npc.func_174813_aQ().func_72314_b(job.maxRange, job.maxRange / 2, job.maxRange))
                .contains(player);
    }
}
