/*
 * Replaces the host's dialog NBT conversion in both directions with DialogArrays. Setting a return
 * value on the cancellable HEAD callback skips the host body, so nbtDialogs returns
 * DialogArrays.save and getDialogs returns DialogArrays.read. The two formats therefore have to
 * match each other for saved dialogs to read back.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.DialogArrays;

import java.util.HashMap;

import net.minecraft.nbt.NBTTagList;

import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataAdvanced.class, remap = false)
public abstract class MixinDataAdvancedDialogArrays {
    @Inject(method = "nbtDialogs", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$save(HashMap<Integer, DialogOption> dialogs, CallbackInfoReturnable<NBTTagList> cir) {
        cir.setReturnValue(DialogArrays.save(dialogs));
    }

    @Inject(method = "getDialogs", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$read(NBTTagList list, CallbackInfoReturnable<HashMap<Integer, DialogOption>> cir) {
        cir.setReturnValue(DialogArrays.read(list));
    }
}
