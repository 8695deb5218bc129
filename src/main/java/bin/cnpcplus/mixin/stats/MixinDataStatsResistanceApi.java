/*
 * Gives DataStats a per-damage-type resistance API backed by DamageResistanceTable, which holds
 * percentages indexed in the order of its TYPES. It also replaces the original integer-typed
 * getResistance and setResistance so that older callers read and write the same table. Knockback
 * is kept in Resistances.knockback as a multiplier, 1 plus percent/100. Each setter sets
 * npc.updateClient.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.stats.DamageResistanceTable;

import java.util.Arrays;

import noppes.npcs.Resistances;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataStats.class, remap = false)
public abstract class MixinDataStatsResistanceApi {
    @Shadow public Resistances resistances;
    @Shadow private EntityNPCInterface npc;

    @Unique public String[] getResistanceTypes() {
        // Returns every table id with the minecraft: prefix, in the same order as getResistances.
        return Arrays.stream(DamageResistanceTable.TYPES).map(id -> "minecraft:" + id).toArray(String[]::new);
    }

    @Unique public float getResistance(String id) { return DamageResistanceTable.get(resistances, id); }

    @Unique public void setResistance(String id, float percent) {
        DamageResistanceTable.set(resistances, id, percent);
        npc.updateClient = true;
    }

    /**
     * Returns a copy, so changing the result does not change the stats.
     */
    @Unique public float[] getResistances() { return DamageResistanceTable.values(resistances).clone(); }

    @Unique public void setResistances(float[] percentages) {
        if (percentages.length != DamageResistanceTable.TYPES.length) {
            throw new IllegalArgumentException("Expected " + DamageResistanceTable.TYPES.length + " vanilla resistance values");
        }
        // Each value passes validate before any is copied, so the stored values are not partly
        // overwritten.
        for (float percent : percentages) DamageResistanceTable.validate(percent);
        System.arraycopy(percentages, 0, DamageResistanceTable.values(resistances), 0, percentages.length);
        npc.updateClient = true;
    }

    @Unique public void setKnockbackResistance(float percent) {
        // Stores the percentage as a multiplier; 25 gives 1.25, and getKnockbackResistance turns
        // that back into 25.
        resistances.knockback = 1.0F + DamageResistanceTable.validate(percent) / 100.0F;
        npc.updateClient = true;
    }

    @Unique public float getKnockbackResistance() { return (resistances.knockback - 1.0F) * 100.0F; }

    @Inject(method = "getResistance(I)F", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$legacyGet(int type, CallbackInfoReturnable<Float> cir) {
        // Legacy types 0 to 2 each read one representative id and return it as a multiplier, so 20
        // percent mob_attack gives 1.2; type 3 returns knockback, and any other type returns 1.0.
        String id = type == 0 ? "mob_attack" : type == 1 ? "arrow" : type == 2 ? "explosion" : null;
        cir.setReturnValue(id != null ? 1.0F + DamageResistanceTable.get(resistances, id) / 100.0F
                : type == 3 ? resistances.knockback : 1.0F);
    }

    @Inject(method = "setResistance(IF)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$legacySet(int type, float value, CallbackInfo ci) {
        // The legacy multiplier is clamped to 0 to 2, and a non-finite value becomes 1.0; 1.5 sets
        // each id of the group to 50 percent.
        value = Float.isFinite(value) ? Math.max(0.0F, Math.min(2.0F, value)) : 1.0F;
        String[] ids = type == 0 ? new String[]{"mob_attack", "player_attack"}
                : type == 1 ? new String[]{"arrow", "fireball", "thrown"}
                : type == 2 ? new String[]{"explosion", "player_explosion", "fireworks"} : new String[0];
        for (String id : ids) DamageResistanceTable.set(resistances, id, (value - 1.0F) * 100.0F);
        if (type == 0) resistances.melee = value;
        if (type == 1) resistances.arrow = value;
        if (type == 2) resistances.explosion = value;
        if (type == 3) resistances.knockback = value;
        npc.updateClient = true;
        // Cancels the original, so only the writes above take effect.
        ci.cancel();
    }
}
