/*
 * Skips the NPC look task's update while ReturnHomeState holds a target for an NPC with standing
 * type 1, unless the look is forced. The return AI applies that NPC's fixed orientation when it
 * stops at the destination.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.ai.ReturnHomeState;

import noppes.npcs.ai.EntityAILook;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityAILook.class, remap = false)
public class MixinReturnHomeNpcLook {
    @Shadow @Final private EntityNPCInterface npc;
    @Shadow private boolean forced;

    @Inject(method = "func_75246_d", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$deferStandingRotation(CallbackInfo ci) {
        if (!this.forced && this.npc.ais.getStandingType() == 1
                && ReturnHomeState.target(this.npc) != null) {
            ci.cancel();
        }
    }
}
