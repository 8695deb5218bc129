/*
 * Hooks CombatHandler so that a target past the pursuit limit, or any target while the NPC is
 * disengaging, counts as invalid. It records a combat home through CombatReturnState when combat
 * starts. On checkTarget it swaps a lost target for the highest-damage valid aggressor. After
 * checkTarget returns, and when the config allows, aggressors that are null or no longer alive are
 * dropped from the shared aggressors map. The replacement search calls isValidTarget, so it is
 * filtered by the same pursuit and disengage rules.
 */
package bin.cnpcplus.mixin.perf;

import bin.cnpcplus.ai.CombatReturnState;
import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.ai.PursuitLimit;
import bin.cnpcplus.config.CnpcPlusConfig;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.EntityLivingBase;

import noppes.npcs.ai.CombatHandler;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CombatHandler.class, remap = false)
public abstract class MixinCombatHandlerPrune {
    @Shadow private EntityNPCInterface npc;

    @Shadow private Map<EntityLivingBase, Float> aggressors;

    @Shadow public abstract boolean isValidTarget(EntityLivingBase target);

    @Inject(method = "isValidTarget", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$limitPursuit(EntityLivingBase target, CallbackInfoReturnable<Boolean> cir) {
        if (target != null && (((NpcControlAccess) npc).cnpcplus$isDisengaging()
            || PursuitLimit.outside(npc, target))) {
            // A null target is left to the base method; otherwise the forced false skips the base
            // checks entirely.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "start()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$rememberCombatHome(CallbackInfo ci) {
        CombatReturnState.begin(npc);
    }

    @Inject(method = "checkTarget()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$resolveLostTarget(CallbackInfoReturnable<Boolean> cir) {
        EntityLivingBase current = npc.func_70638_az();
        // With no target, or a target that is still valid, the base checkTarget runs unchanged.
        if (current == null || isValidTarget(current)) {
            return;
        }

        EntityLivingBase replacement = null;
        // Starting at -1 lets an aggressor with recorded damage 0 be chosen. Entries with null
        // values are skipped, and ties keep the first one met in map order. Example: A=4, B=9 but
        // invalid, C=6 picks C.
        float damage = -1.0F;
        for (Map.Entry<EntityLivingBase, Float> entry : aggressors.entrySet()) {
            if (entry.getValue() != null && entry.getValue().floatValue() > damage
                && isValidTarget(entry.getKey())) {
                replacement = entry.getKey();
                damage = entry.getValue().floatValue();
            }
        }

        if (replacement != null) {
            npc.func_70624_b(replacement);
        }
        // The result is true only when no valid aggressor was found, and the base checkTarget is
        // skipped either way.
        cir.setReturnValue(replacement == null);
    }

    @Inject(method = "checkTarget", at = @At("RETURN"), remap = false, require = 1)
    private void cnpcplus$pruneDeadAggressors(CallbackInfoReturnable<Boolean> cir) {
        if (!CnpcPlusConfig.isPruneCombatAggressors()) {
            return;
        }
        if (aggressors == null || aggressors.isEmpty()) {
            return;
        }

        // Removal goes through the iterator so the map can shrink while it is walked without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<EntityLivingBase, Float>> it = aggressors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<EntityLivingBase, Float> entry = it.next();
            EntityLivingBase attacker = entry.getKey();
            if (attacker == null || attacker.field_70128_L || !attacker.func_70089_S()) {
                it.remove();
            }
        }
    }
}
