/*
 * Adds an untargetable flag to DataAdvanced, exposed through IUntargetableAccess and stored in NBT
 * under its own key. Loading runs after the host's readToNBT. Saving runs after writeToNBT and
 * writes into the compound that writeToNBT returns.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.common.IUntargetableAccess;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataAdvanced.class, remap = false)
public abstract class MixinDataAdvancedUntargetable implements IUntargetableAccess {
    @Unique private boolean cnpcplus$untargetable;

    public boolean cnpcplus$isUntargetable() { return this.cnpcplus$untargetable; }
    public void cnpcplus$setUntargetable(boolean untargetable) { this.cnpcplus$untargetable = untargetable; }

    @Inject(method = "readToNBT", at = @At("RETURN"))
    private void cnpcplus$readUntargetable(NBTTagCompound compound, CallbackInfo ci) {
        // A missing key reads as false, so NBT without this key leaves the NPC targetable.
        this.cnpcplus$untargetable = compound.func_74767_n("CNPCPlusUntargetable");
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void cnpcplus$writeUntargetable(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        // The null check keeps the write from failing if the host returns no compound.
        NBTTagCompound out = cir.getReturnValue();
        if (out != null) {
            out.func_74757_a("CNPCPlusUntargetable", this.cnpcplus$untargetable);
        }
    }
}
