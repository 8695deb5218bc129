/*
 * Plays the NPC's stored death effect once at its position when it dies on the server. The
 * one-shot flag is cleared when the NPC is reset, so each life can play the effect again.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.fx.FxEngine;
import bin.cnpcplus.fx.FxStore;

import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCDieFx {
    /**
     * True once the effect has played; only reset() clears it.
     */
    @Unique private boolean cnpcplus$deathFxPlayed;

    @Inject(method = "func_70645_a", at = @At("RETURN"), require = 1)
    private void cnpcplus$spawnDeathFx(DamageSource damageSource, CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Skips the client, deaths that leave health above 0, and deaths after the effect has
        // already played.
        if (!(npc.field_70170_p instanceof WorldServer) || npc.func_110143_aJ() > 0.0F || cnpcplus$deathFxPlayed) return;
        cnpcplus$deathFxPlayed = true;
        FxEngine.spawn((WorldServer) npc.field_70170_p, npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, FxStore.get(npc.stats));
    }

    @Inject(method = "reset()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$resetDeathFx(CallbackInfo ci) { cnpcplus$deathFxPlayed = false; }
}
