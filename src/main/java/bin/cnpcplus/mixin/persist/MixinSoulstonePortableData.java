/*
 * When an empty soulstone stores an entity, its original save call is replaced, so the stored tag
 * comes from func_70039_c and is then passed through NpcExternalData.makePortable.
 */
package bin.cnpcplus.mixin.persist;

import bin.cnpcplus.data.NpcExternalData;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.items.ItemSoulstoneEmpty;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ItemSoulstoneEmpty.class, remap = false)
public abstract class MixinSoulstonePortableData {
    @Redirect(method = "store", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/EntityLivingBase;func_184198_c(Lnet/minecraft/nbt/NBTTagCompound;)Z"), require = 1)
    private boolean cnpcplus$portable(EntityLivingBase entity, NBTTagCompound tag) {
        // Short-circuits: makePortable runs only if the write returned true, and false from either
        // makes store see a failed save.
        return entity.func_70039_c(tag) && NpcExternalData.makePortable(tag);
    }
}
