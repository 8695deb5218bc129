/*
 * Replaces the NPC's getDialog choice: options are walked in the order DialogArrays.ordered gives,
 * those without a dialog are skipped, and the first dialog whose availability accepts the player
 * is returned. If none qualifies, the result is null, and the host's own choice never runs.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.DialogArrays;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.controllers.data.Dialog;
import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCDialogArrays {
    @Inject(method = "getDialog", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$priority(EntityPlayer player, CallbackInfoReturnable<Dialog> cir) {
        // This order decides priority when several dialogs are available to the same player.
        for (DialogOption option : DialogArrays.ordered(((EntityNPCInterface) (Object) this).dialogs)) {
            if (!option.hasDialog()) continue;
            Dialog dialog = option.getDialog();
            if (dialog != null && dialog.availability.isAvailable(player)) {
                cir.setReturnValue(dialog);
                return;
            }
        }
        cir.setReturnValue(null);
    }
}
