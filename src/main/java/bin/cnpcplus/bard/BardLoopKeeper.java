/*
 * Controls bard music looping on the client. At the end of each client tick, tick takes over the
 * music controller's current track if its bard job is marked looping in BardLoopStore. It then
 * stops the kept track once BardRangeGuard reports the player outside the stop range, or plays the
 * track again if it has ended. Only keep and stop write owner and BardSoundState.playing. keep
 * always stops the previous owner's track before taking the slot, so a replaced track never keeps
 * sounding unowned.
 */
package bin.cnpcplus.bard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.client.controllers.MusicController;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobBard;

/**
 * Keeps one bard's track in {@link BardSoundState#playing}: a track the music controller starts for
 * a looping bard is taken over, plays again whenever it ends while the job loops, and stops once
 * the player leaves the job's off range.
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
        // stop ignores a null owner, so the first keep has nothing to stop.
        stop(owner);
        owner = job;
        BardSoundState.playing = sound;
    }

    /** Stops and forgets the job's kept track; a track kept for another job plays on. */
    public static void stop(JobBard job) {
        // A call for a job that does not own the slot returns here and leaves the other job's
        // track alone.
        if (job == null || job != owner) return;
        if (BardSoundState.playing != null) Minecraft.func_71410_x().func_147118_V().func_147683_b(BardSoundState.playing);
        BardSoundState.playing = null;
        owner = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        MusicController music = MusicController.Instance;
        // Only a track that is sounding now is taken over, so a track stopped here is not
        // picked up again until the bard starts it anew.
        JobBard bard = music != null && music.playingEntity instanceof EntityNPCInterface
                && ((EntityNPCInterface) music.playingEntity).jobInterface instanceof JobBard
                ? (JobBard) ((EntityNPCInterface) music.playingEntity).jobInterface : null;
        // The identity check against the kept track stops the same track from being taken over
        // again on every tick.
        if (bard != null && BardLoopStore.isLooping(bard) && music.playing != null && music.playing != BardSoundState.playing
                && mc.func_147118_V().func_147692_c(music.playing)) keep(bard, music.playing);
        if (owner == null || BardSoundState.playing == null) return;
        // Range is checked before replay, so a track that ends while the player is out of range is
        // dropped, not restarted.
        if (BardRangeGuard.outsideStopRange(owner, mc.field_71439_g)) stop(owner);
        else if (BardLoopStore.isLooping(owner) && !mc.func_147118_V().func_147692_c(BardSoundState.playing))
            mc.func_147118_V().func_147682_a(BardSoundState.playing);
    }
}
