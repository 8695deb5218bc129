package bin.cnpcplus.bard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.roles.JobBard;

/**
 * Keeps one bard's track in {@link BardSoundState#playing}: it plays again whenever it ends while
 * the job loops, and stops once the player leaves the job's off range.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class BardLoopKeeper {
    /**
     * The job whose track the shared slot holds, null while nothing is kept.
     */
    private static JobBard owner;

    private BardLoopKeeper() {}

    /** Keeps the job's track, stopping any track kept for another job. */
    public static void keep(JobBard job, ISound sound) {
        stop(owner);
        owner = job;
        BardSoundState.playing = sound;
    }

    /** Stops and forgets the job's kept track; a track kept for another job plays on. */
    public static void stop(JobBard job) {
        if (job == null || job != owner) return;
        if (BardSoundState.playing != null) Minecraft.func_71410_x().func_147118_V().func_147683_b(BardSoundState.playing);
        BardSoundState.playing = null;
        owner = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || owner == null || BardSoundState.playing == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (BardRangeGuard.outsideStopRange(owner, mc.field_71439_g)) stop(owner);
        else if (BardLoopStore.isLooping(owner) && !mc.func_147118_V().func_147692_c(BardSoundState.playing))
            mc.func_147118_V().func_147682_a(BardSoundState.playing);
    }
}
