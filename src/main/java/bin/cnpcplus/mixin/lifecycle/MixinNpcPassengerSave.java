/*
 * Stops a custom NPC that is riding another entity from saving itself as a standalone entity.
 */
package bin.cnpcplus.mixin.lifecycle;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityCustomNpc;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityCustomNpc.class, remap = false)
public abstract class MixinNpcPassengerSave {

    // A riding NPC is not saved on its own
    @Inject(method = {"writeToNBTOptional(Lnet/minecraft/nbt/NBTTagCompound;)Z",
            "func_70039_c(Lnet/minecraft/nbt/NBTTagCompound;)Z"}, at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$rootOnly(NBTTagCompound nbt, CallbackInfoReturnable<Boolean> cir) {
        // func_184218_aH is true while the NPC rides something. Returning false at HEAD skips the
        // standalone save, so the NPC is stored only through the entity it rides. Both method
        // names are targeted so that either name is matched.
        if (((EntityCustomNpc) (Object) this).func_184218_aH()) cir.setReturnValue(false);
    }
}
