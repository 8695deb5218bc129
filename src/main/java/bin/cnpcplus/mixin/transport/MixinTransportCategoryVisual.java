/*
 * Stores a panel compound with each transport category. It is read from the "cnpcplusPanel" key at
 * the end of the category's readNBT and written back at the end of its writeNBT.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportData;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.TransportCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TransportCategory.class, remap = false)
public abstract class MixinTransportCategoryVisual {
    @Inject(method = "readNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$readTransportPanel(NBTTagCompound tag, CallbackInfo ci) {
        // If the key is absent, the getter returns an empty compound, so setPanel always receives
        // a non-null tag.
        TransportData.setPanel((TransportCategory)(Object) this, tag.func_74775_l("cnpcplusPanel"));
    }

    @Inject(method = "writeNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$writeTransportPanel(NBTTagCompound tag, CallbackInfo ci) {
        // Runs after the original fields are written, so the key is added to the category's saved
        // data rather than replacing it.
        tag.func_74782_a("cnpcplusPanel", TransportData.panel((TransportCategory)(Object) this));
    }
}
