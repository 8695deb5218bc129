/*
 * Adds a hide delay to DataStats, exposed through IDataStatsHideDelayAccess and saved as
 * CNPCPlusHideDelay alongside the other stats. The value always stays within 0 to 200, both when
 * set directly and when loaded.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.common.IDataStatsHideDelayAccess;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataStats.class, remap = false)
public abstract class MixinDataStatsHideDelay implements IDataStatsHideDelayAccess {
    /**
     * The default of 5 is also used when loaded NBT has no hide delay.
     */
    @Unique private int cnpcplus$hideDelay = 5;

    @Inject(method = "readToNBT(Lnet/minecraft/nbt/NBTTagCompound;)V", at = @At("TAIL"))
    private void cnpcplus$readHideDelay(NBTTagCompound compound, CallbackInfo ci) {
        // A stored value is clamped on load; with no stored value the delay falls back to 5
        // instead of keeping the old one.
        cnpcplus$hideDelay = compound.func_150297_b("CNPCPlusHideDelay", 99)
                ? cnpcplus$clamp(compound.func_74762_e("CNPCPlusHideDelay")) : 5;
    }

    @Inject(method = "writeToNBT(Lnet/minecraft/nbt/NBTTagCompound;)Lnet/minecraft/nbt/NBTTagCompound;", at = @At("RETURN"))
    private void cnpcplus$writeHideDelay(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        if (cir.getReturnValue() != null) cir.getReturnValue().func_74768_a("CNPCPlusHideDelay", cnpcplus$hideDelay);
    }

    @Override public int cnpcplus$getHideDelay() { return cnpcplus$hideDelay; }

    @Override public void cnpcplus$setHideDelay(int value) { cnpcplus$hideDelay = cnpcplus$clamp(value); }

    /**
     * Limits the value to the range 0 to 200, so -3 becomes 0 and 250 becomes 200.
     */
    @Unique private static int cnpcplus$clamp(int value) { return value < 0 ? 0 : (value > 200 ? 200 : value); }
}
