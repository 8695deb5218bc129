/*
 * Keeps the extra transport data attached to each location across NBT. After a read, the whole tag
 * is handed to TransportData.setLocation. On write, the data from TransportData.location is merged
 * into the tag that writeNBT returns.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportData;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.TransportLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TransportLocation.class, remap = false)
public abstract class MixinTransportLocationVisual {
    @Inject(method = "readNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$readTransportVisual(NBTTagCompound tag, CallbackInfo ci) {
        // Passes the full tag, including the original fields; TransportData decides what it keeps.
        TransportData.setLocation((TransportLocation)(Object) this, tag);
    }

    /**
     * Injects at RETURN so the compound being returned can be changed in place.
     */
    @Inject(method = "writeNBT()Lnet/minecraft/nbt/NBTTagCompound;", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeTransportVisual(CallbackInfoReturnable<NBTTagCompound> cir) {
        // 把附加的传送点数据合并进写出的标签
        cir.getReturnValue().func_179237_a(TransportData.location((TransportLocation)(Object) this));
    }
}
