/*
 * Makes a DataTransform replace the NPC's display and model data with the stored target compounds
 * instead of merging them in. It also clears the editing flag every time transform data is read
 * from NBT.
 */
package bin.cnpcplus.mixin.transform;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.DataTransform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DataTransform.class, remap = false)
public abstract class MixinDataTransformFullReplace {
    /**
     * Runs after readToNBT has finished, so a true editingModus loaded from saved data is reset on
     * every load.
     */
    @Inject(method = "readToNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$clearPersistedEditing(NBTTagCompound tag, CallbackInfo ci) {
        ((DataTransform) (Object) this).editingModus = false;
    }

    /**
     * Ordinal 0 is the first NBTMerge call in transform. Returning target discards the current
     * compound, so keys missing from the target are dropped rather than kept.
     */
    @Redirect(method = "transform",
            at = @At(value = "INVOKE", target = "Lnoppes/npcs/NBTTags;NBTMerge(Lnet/minecraft/nbt/NBTTagCompound;Lnet/minecraft/nbt/NBTTagCompound;)Lnet/minecraft/nbt/NBTTagCompound;", ordinal = 0),
            remap = false, require = 1)
    private NBTTagCompound cnpcplus$replaceDisplay(NBTTagCompound current, NBTTagCompound target) {
        return target;
    }

    /**
     * Does the same for the second NBTMerge call in transform. require = 1 makes loading fail if
     * that call site cannot be found.
     */
    @Redirect(method = "transform",
            at = @At(value = "INVOKE", target = "Lnoppes/npcs/NBTTags;NBTMerge(Lnet/minecraft/nbt/NBTTagCompound;Lnet/minecraft/nbt/NBTTagCompound;)Lnet/minecraft/nbt/NBTTagCompound;", ordinal = 1),
            remap = false, require = 1)
    private NBTTagCompound cnpcplus$replaceModelData(NBTTagCompound current, NBTTagCompound target) {
        return target;
    }
}
