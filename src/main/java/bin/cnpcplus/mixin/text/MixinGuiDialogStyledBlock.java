/*
 * Makes the player dialog screen build a StyledTextBlock wherever appendDialog would construct a
 * TextBlockClient. Styles are fetched from the shadowed dialog under TextStyles.DIALOG against the
 * legacy string being appended, and speaker, width, colour and args are passed through unchanged.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.text.TextStyles;
import bin.cnpcplus.text.client.StyledTextBlock;

import net.minecraft.command.ICommandSender;

import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.player.GuiDialogInteract;
import noppes.npcs.controllers.data.Dialog;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = GuiDialogInteract.class, remap = false)
public abstract class MixinGuiDialogStyledBlock {
    @Shadow private Dialog dialog;

    @Redirect(method = "appendDialog", at = @At(value = "NEW", target = "noppes/npcs/client/TextBlockClient"), require = 1)
    private TextBlockClient cnpcplus$block(ICommandSender speaker, String legacy, int width, int color, Object[] args) {
        return new StyledTextBlock(speaker, TextStyles.get(dialog, TextStyles.DIALOG, legacy), width, color, false, args);
    }
}
