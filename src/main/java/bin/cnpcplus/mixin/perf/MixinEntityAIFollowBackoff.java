/*
 * Teleports a following NPC to its owner when the owner is beyond a configured range, with a
 * growing cooldown between attempts. The head of func_75246_d handles the out-of-range case itself
 * and cancels the base update. A redirect of the base tpTo call sends any out-of-range teleport
 * through the same cooldown. The penalty and next-allowed time are per-instance fields shared by
 * both paths. A range of 0 or less leaves both the head check and the redirected tpTo behaving as
 * the base code does.
 */
package bin.cnpcplus.mixin.perf;

import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.entity.EntityLivingBase;

import noppes.npcs.ai.EntityAIFollow;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityAIFollow.class, remap = false)
public abstract class MixinEntityAIFollowBackoff {
    /**
     * Current backoff length; 0 means no failed teleport since the NPC was last within range.
     */
    @Unique private int cnpcplus$penalty;
    /**
     * Earliest value of func_82737_E at which another teleport may be tried.
     */
    @Unique private long cnpcplus$nextTeleport;

    @Shadow private EntityNPCInterface npc;

    @Shadow private EntityLivingBase owner;

    @Shadow public int updateTick;

    @Inject(method = "func_75246_d()V", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$teleportBeyondRange(CallbackInfo ci) {
        int range = CnpcPlusConfig.getFollowerTeleportRange();
        if (range <= 0 || !cnpcplus$canTeleport(npc, owner)) {
            return;
        }
        if (npc.func_70068_e(owner) <= (double) range * range) {
            // Coming back within range clears the backoff so the next gap starts fresh.
            cnpcplus$penalty = 0;
            return;
        }
        cnpcplus$tryTeleport(npc, owner);
        ci.cancel();
    }

    /**
     * A base teleport beyond the configured range goes through the cooldown here instead of
     * teleporting directly; otherwise the base teleport happens as before.
     */
    @Redirect(method = "func_75246_d()V", at = @At(value = "INVOKE",
        target = "Lnoppes/npcs/entity/EntityNPCInterface;tpTo(Lnet/minecraft/entity/EntityLivingBase;)V"),
        require = 1)
    private void cnpcplus$backoffAfterTeleport(EntityNPCInterface npc, EntityLivingBase owner) {
        int range = CnpcPlusConfig.getFollowerTeleportRange();
        if (range <= 0 || npc.func_70068_e(owner) <= (double) range * range) {
            npc.tpTo(owner);
            return;
        }
        cnpcplus$tryTeleport(npc, owner);
    }

    @Unique
    private static boolean cnpcplus$canTeleport(EntityNPCInterface npc, EntityLivingBase owner) {
        return npc != null
            && owner != null
            && !npc.field_70170_p.field_72995_K
            && npc.func_70089_S()
            && !npc.isKilled()
            && !npc.func_184218_aH()
            && !npc.func_184207_aI()
            && owner.func_70089_S();
    }

    @Unique
    private void cnpcplus$tryTeleport(EntityNPCInterface npc, EntityLivingBase owner) {
        int range = CnpcPlusConfig.getFollowerTeleportRange();
        // Rechecked here because the redirect path reaches this method without passing the head
        // checks.
        if (range <= 0 || !cnpcplus$canTeleport(npc, owner) || npc.func_70068_e(owner) <= (double) range * range) {
            return;
        }

        long now = npc.field_70170_p.func_82737_E();
        if (now < cnpcplus$nextTeleport) {
            return;
        }

        npc.tpTo(owner);
        npc.func_70661_as().func_75499_g();
        updateTick = 0;

        // Checked after tpTo because the teleport may still leave the NPC beyond range, which
        // counts as a failure.
        if (npc.func_70068_e(owner) <= (double) range * range) {
            cnpcplus$penalty = 0;
        } else {
            // Each failure in a row doubles the penalty from 10 up to a cap of 200, giving 10, 20,
            // 40, 80, 160, 200.
            cnpcplus$penalty = cnpcplus$penalty == 0 ? 10 : Math.min(200, cnpcplus$penalty * 2);
        }
        // Even after a success the next attempt waits at least 10; after a third failure in a row
        // it waits 40.
        cnpcplus$nextTeleport = now + Math.max(10, cnpcplus$penalty);
    }
}
