/*
 * Hooks three methods of the NPC mod's Resistances so the damage-type table is saved with them and
 * decides damage. Reading and writing run at the end of the original methods, so the table sees
 * the legacy fields already loaded and adds its keys to the compound the original built. Applying
 * runs at the start and cancels the original. Each hook has require = 1, so the mixin fails to
 * apply if its target method is not found.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.stats.DamageResistanceTable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

import noppes.npcs.Resistances;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Saves and loads the per-damage-type table with the resistances' own NBT, and lets the table
 * decide the damage they let through.
 */
@Mixin(value = Resistances.class, remap = false)
public abstract class MixinResistancesTable {
    /**
     * Runs after the legacy fields are read, so the table (or its conversion of the legacy keys)
     * and the clamped knockback win.
     */
    @Inject(method = "readToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$readTable(NBTTagCompound compound, CallbackInfo ci) {
        DamageResistanceTable.read((Resistances) (Object) this, compound);
    }

    /**
     * Writes into the very compound the original returns, so the table's keys are saved beside the
     * legacy ones.
     */
    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeTable(CallbackInfoReturnable<NBTTagCompound> cir) {
        DamageResistanceTable.write((Resistances) (Object) this, cir.getReturnValue());
    }

    /**
     * The table replaces the legacy multipliers, which it already holds as percents, so the
     * original never runs and nothing is scaled twice.
     */
    @Inject(method = "applyResistance", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$applyTable(DamageSource source, float damage, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DamageResistanceTable.apply((Resistances) (Object) this, source, damage));
    }
}
