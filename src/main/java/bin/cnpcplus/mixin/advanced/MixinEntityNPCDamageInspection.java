/*
 * Hooks three points of the NPC entity into DamageInspectionController. After updateTasks it
 * installs the inspection goal, after a successful hurt call it reports the damage, and at the
 * start of reset it clears the inspection state.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.ai.DamageInspectionController;

import net.minecraft.util.DamageSource;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCDamageInspection {
    @Inject(method = "updateTasks", at = @At("RETURN"), remap = false, require = 1)
    private void cnpcplus$installInspectionGoal(CallbackInfo ci) {
        // Runs every time updateTasks returns, so install can be reached many times for the same
        // NPC.
        DamageInspectionController.install((EntityNPCInterface) (Object) this);
    }

    @Inject(method = "func_70097_a(Lnet/minecraft/util/DamageSource;F)Z", at = @At("RETURN"), remap = false, require = 1)
    private void cnpcplus$inspectUnseenDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // A false return from attackEntityFrom means the damage was not applied, and in that case
        // nothing is reported.
        if (cir.getReturnValueZ()) DamageInspectionController.onHurt((EntityNPCInterface) (Object) this, source, amount);
    }

    @Inject(method = "reset", at = @At("HEAD"), remap = false, require = 1)
    private void cnpcplus$clearInspectionOnReset(CallbackInfo ci) {
        // Runs at HEAD, so inspection state is cleared before the host's reset body runs.
        DamageInspectionController.reset((EntityNPCInterface) (Object) this);
    }
}
