/*
 * Intercepts JobBard.delete before its body runs and decides whether the native delete may go
 * ahead, acting only where npc.isRemote() is true. A dead or killed NPC has its loop stopped
 * through BardLoopKeeper, and a bard that BardLoopStore reports as looping keeps playing.
 * Otherwise MusicController is read by reflection, and delete is skipped when another entity owns
 * the current playback.
 */
package bin.cnpcplus.mixin.bard;

import bin.cnpcplus.bard.BardLoopKeeper;
import bin.cnpcplus.bard.BardLoopStore;

import noppes.npcs.roles.JobBard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = JobBard.class, remap = false)
public class MixinJobBardLoopDelete {

    @Inject(method = "delete", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void cnpcplus$keepLooping(CallbackInfo ci) {
        JobBard job = (JobBard) (Object) this;
        // On the side where isRemote() is false, delete runs unchanged.
        if (!job.npc.isRemote()) {
            return;
        }
        if (job.npc.func_110143_aJ() <= 0f || job.npc.isKilled()) {
            BardLoopKeeper.stop(job);
            ci.cancel();
            return;
        }
        if (BardLoopStore.isLooping(job)) {
            ci.cancel();
            return;
        }
        try {
            Class<?> controller = Class.forName("noppes.npcs.client.controllers.MusicController");
            Object instance = controller.getField("Instance").get(null);
            if (instance == null) {
                return;
            }
            Object playing = controller.getField("playingEntity").get(instance);
            // Cancels only when playing and playingEntity are both non-null and the entity is not
            // this NPC, so delete proceeds when nothing plays or this NPC owns playback.
            if (controller.getField("playing").get(instance) != null && playing != null && playing != job.npc) {
                ci.cancel();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inspect bard playback owner", e);
        }
    }
}
