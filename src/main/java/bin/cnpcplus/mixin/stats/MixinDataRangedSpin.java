/*
 * Adds a spin speed for each of three axes to DataRanged, reachable through IRangedSpinAccess, and
 * stores these values in the NBT read and written with the rest of the ranged data. Every value
 * passes through ProjectileSpinKeys.clamp when it is set, including values loaded from NBT.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.common.IRangedSpinAccess;
import bin.cnpcplus.common.ProjectileSpinKeys;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataRanged;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataRanged.class, remap = false)
public abstract class MixinDataRangedSpin implements IRangedSpinAccess {
    /**
     * Holds one speed per axis, indexed 0 to 2 in the same order as ProjectileSpinKeys.NBT_KEYS.
     */
    @Unique private final float[] cnpcplus$spinSpeed = new float[3];
    @Override public float cnpcplus$getSpinSpeed(int axis) {
        // An axis outside 0 to 2 reads as 0 instead of throwing.
        return axis < 0 || axis >= 3 ? 0.0F : cnpcplus$spinSpeed[axis];
    }
    @Override public void cnpcplus$setSpinSpeed(int axis, float value) {
        // An axis outside 0 to 2 is ignored.
        if (axis >= 0 && axis < 3) cnpcplus$spinSpeed[axis] = ProjectileSpinKeys.clamp(value);
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"))
    private void cnpcplus$readSpinSpeed(NBTTagCompound compound, CallbackInfo ci) {
        for (int axis = 0; axis < 3; axis++)
            cnpcplus$setSpinSpeed(axis, compound.func_74760_g(ProjectileSpinKeys.NBT_KEYS[axis]));
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void cnpcplus$writeSpinSpeed(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        NBTTagCompound tag = cir.getReturnValue();
        // Writes nothing when writeToNBT returned null.
        if (tag != null) for (int axis = 0; axis < 3; axis++)
            tag.func_74776_a(ProjectileSpinKeys.NBT_KEYS[axis], cnpcplus$spinSpeed[axis]);
    }
}
