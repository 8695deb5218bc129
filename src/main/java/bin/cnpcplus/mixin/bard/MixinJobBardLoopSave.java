/*
 * Ties the loop flag to the bard job's own NBT save and load, so the flag travels wherever the
 * job's NBT goes.
 */
package bin.cnpcplus.mixin.bard;

import bin.cnpcplus.bard.BardLoopStore;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.roles.JobBard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Saves the loop flag with the bard job, so it reaches the client and survives a restart.
 */
@Mixin(value = JobBard.class, remap = false)
public abstract class MixinJobBardLoopSave {

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$save(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> ci) {
        // At RETURN the flag is written into the compound the method hands back, so it lands in
        // the same tag the caller receives.
        BardLoopStore.write((JobBard) (Object) this, ci.getReturnValue());
    }

    @Inject(method = "readFromNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$load(NBTTagCompound compound, CallbackInfo ci) {
        // TAIL runs after the job has read its own fields from the same compound.
        BardLoopStore.read((JobBard) (Object) this, compound);
    }
}
