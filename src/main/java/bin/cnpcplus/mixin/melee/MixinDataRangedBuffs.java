/*
 * Extends the NBT save and load of DataRanged so the CNPC+ ranged buffs, projectile effects and
 * follow flag are stored with it. Both hooks run at RETURN, after the base fields are handled, and
 * each covers the same three pieces in the same order.
 */
package bin.cnpcplus.mixin.melee;

import bin.cnpcplus.fx.FxStore;
import bin.cnpcplus.melee.RangedBuffStore;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataRanged;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Persists the CNPC+ {@link RangedBuffStore} buffs and the projectile effects of a
 * {@link DataRanged} in its NBT.
 */
@Mixin(value = DataRanged.class, remap = false)
public abstract class MixinDataRangedBuffs {

    @Inject(method = "readFromNBT", at = @At("RETURN"))
    private void cnpcplus$readBuffs(NBTTagCompound compound, CallbackInfo callback) {
        RangedBuffStore.read((DataRanged) (Object) this, compound);
        FxStore.read(this, compound, FxStore.PROJECTILE);
        FxStore.readFollow(this, compound);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void cnpcplus$writeBuffs(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> callback) {
        // Writes into the compound that writeToNBT returns, not the argument, so the extra keys go
        // into the tag the method actually hands back.
        RangedBuffStore.write((DataRanged) (Object) this, callback.getReturnValue());
        FxStore.write(this, callback.getReturnValue(), FxStore.PROJECTILE);
        FxStore.writeFollow(this, callback.getReturnValue());
    }
}
