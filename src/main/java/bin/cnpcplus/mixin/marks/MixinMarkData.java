/*
 * Carries each mark's rotation flags through MarkData's NBT. After setNBT fills marks, each mark
 * reads its flags from the compound at its own index. After getNBT builds its tag, each mark
 * writes into the matching compound.
 */
package bin.cnpcplus.mixin.marks;

import bin.cnpcplus.marks.MarkRotation;

import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.data.MarkData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MarkData.class, remap = false)
public abstract class MixinMarkData {

    @Shadow
    public List<MarkData.Mark> marks;

    @Inject(method = "setNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$read(NBTTagCompound tag, CallbackInfo ci) {
        // List order is assumed to match marks order; an index past the list end yields an empty
        // compound.
        NBTTagList list = tag.func_150295_c("marks", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < this.marks.size(); ++i) {
            MarkRotation.read(this.marks.get(i), list.func_150305_b(i));
        }
    }

    @Inject(method = "getNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$write(CallbackInfoReturnable<NBTTagCompound> cir) {
        // The writes change compounds inside the returned tag, so the caller gets them without the
        // return value being replaced.
        NBTTagList list = cir.getReturnValue().func_150295_c("marks", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < this.marks.size(); ++i) {
            MarkRotation.write(this.marks.get(i), list.func_150305_b(i));
        }
    }
}
