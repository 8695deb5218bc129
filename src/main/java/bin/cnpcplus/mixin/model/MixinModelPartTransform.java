/*
 * Attaches a PartTransform to every ModelPartData and exposes it through PartTransform.Access, so
 * the editor and renderer code can cast part data to reach it. The transform is read after the
 * base NBT load and written into the compound that writeToNBT returns.
 */
package bin.cnpcplus.mixin.model;

import bin.cnpcplus.model.PartTransform;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.ModelPartData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every {@link ModelPartData} a per-part {@link PartTransform}, stored in its NBT.
 */
@Mixin(value = ModelPartData.class, remap = false)
public abstract class MixinModelPartTransform implements PartTransform.Access {

    /**
     * Final and created with each instance, so the accessor never returns null; loading updates
     * this same object in place.
     */
    @Unique
    private final PartTransform cnpcplus$transform = new PartTransform();

    @Override
    public PartTransform cnpcplus$partTransform() {
        return this.cnpcplus$transform;
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$read(final NBTTagCompound compound, final CallbackInfo callback) {
        this.cnpcplus$transform.read(compound);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$write(final CallbackInfoReturnable<NBTTagCompound> callback) {
        this.cnpcplus$transform.write(callback.getReturnValue());
    }
}
