/*
 * Hooks the quest's partial NBT read and write so that the styles of the log text and completion
 * text are loaded and saved with the quest. Each text is handled under its own TextStyles key.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.text.TextStyles;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Quest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Quest.class, remap = false)
public abstract class MixinQuestTextStyles {

    @Shadow public String logText;
    @Shadow public String completeText;

    @Inject(method = "readNBTPartial", at = @At("RETURN"), require = 1)
    private void cnpcplus$read(NBTTagCompound tag, CallbackInfo ci) {
        // This runs at return, so logText and completeText already hold the values just read from
        // the tag.
        TextStyles.read(this, TextStyles.LOG, logText, tag);
        TextStyles.read(this, TextStyles.COMPLETE, completeText, tag);
    }

    @Inject(method = "writeToNBTPartial", at = @At("RETURN"), require = 1)
    private void cnpcplus$write(NBTTagCompound tag, CallbackInfoReturnable<NBTTagCompound> cir) {
        // Styles go into the compound the original method returns rather than into the argument,
        // so they travel with whatever it hands back.
        TextStyles.write(this, TextStyles.LOG, logText, cir.getReturnValue());
        TextStyles.write(this, TextStyles.COMPLETE, completeText, cir.getReturnValue());
    }

}
