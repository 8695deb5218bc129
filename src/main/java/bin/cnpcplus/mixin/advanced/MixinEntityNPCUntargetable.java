/*
 * Stops NPCs from targeting or attacking any NPC whose DataAdvanced carries the untargetable flag.
 * Setting a target and onAttack are cancelled at their start when the target is flagged. On the
 * server, each living update also clears a flagged target that is already set.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.common.IUntargetableAccess;

import net.minecraft.entity.EntityLivingBase;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCUntargetable {
    @Inject(method = "func_70624_b", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void cnpcplus$blockUntargetableTarget(EntityLivingBase target, CallbackInfo ci) {
        if (cnpcplus$isBlocked(target)) ci.cancel();
    }

    @Inject(method = "onAttack", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void cnpcplus$blockUntargetableAttack(EntityLivingBase target, CallbackInfo ci) {
        if (cnpcplus$isBlocked(target)) ci.cancel();
    }

    @Inject(method = "func_70636_d", at = @At("HEAD"), remap = false, require = 1)
    private void cnpcplus$dropUntargetable(CallbackInfo ci) {
        EntityNPCInterface self = (EntityNPCInterface) (Object) this;
        // Skipped on the client and when the entity has no world.
        if (self.field_70170_p == null || self.field_70170_p.field_72995_K) return;
        // Clearing with null passes the HEAD check on the setter, since isBlocked(null) is false.
        if (cnpcplus$isBlocked(self.func_70638_az())) self.func_70624_b(null);
    }

    @Unique
    private boolean cnpcplus$isBlocked(EntityLivingBase target) {
        // Players, other non-NPC entities and null all fail this test and are never blocked.
        if (!(target instanceof EntityNPCInterface)) return false;
        EntityNPCInterface npc = (EntityNPCInterface) target;
        return npc.advanced != null && ((IUntargetableAccess) npc.advanced).cnpcplus$isUntargetable();
    }
}
