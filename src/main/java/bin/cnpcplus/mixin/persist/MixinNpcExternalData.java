/*
 * Ties NpcExternalData into NPC tag reading and writing. Loading runs once the EntityCreature part
 * of the tag has been read, and saving runs after the NPC has written everything else, so saveTree
 * sees the finished tag.
 */
package bin.cnpcplus.mixin.persist;

import bin.cnpcplus.data.NpcExternalData;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcExternalData {
    /**
     * Shifted after the super call so load runs with the base entity fields already restored but
     * before the rest of the NPC's own reading.
     */
    @Inject(method = "func_70037_a", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/EntityCreature;func_70037_a(Lnet/minecraft/nbt/NBTTagCompound;)V", shift = At.Shift.AFTER), require = 1)
    private void cnpcplus$restoreExternalData(NBTTagCompound tag, CallbackInfo ci) {
        NpcExternalData.load((EntityNPCInterface) (Object) this, tag);
    }

    @Inject(method = "func_70014_b", at = @At("RETURN"), require = 1)
    private void cnpcplus$stripExternalData(NBTTagCompound tag, CallbackInfo ci) {
        NpcExternalData.saveTree((EntityNPCInterface) (Object) this, tag);
    }
}
