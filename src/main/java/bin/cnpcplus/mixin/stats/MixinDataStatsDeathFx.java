/*
 * Loads and saves the death effect kept by FxStore under FxStore.DEATH whenever DataStats is read
 * from or written to NBT. The effect is written into the compound that writeToNBT returns.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.fx.FxStore;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataStats.class, remap = false)
public abstract class MixinDataStatsDeathFx {
    /**
     * The target is DataStats' readToNBT, the method it uses to read its NBT.
     */
    @Inject(method = "readToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$readDeathFx(NBTTagCompound compound, CallbackInfo ci) {
        FxStore.read(this, compound, FxStore.DEATH);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeDeathFx(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        FxStore.write(this, cir.getReturnValue(), FxStore.DEATH);
    }
}
