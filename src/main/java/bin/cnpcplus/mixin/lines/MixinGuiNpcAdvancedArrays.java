/*
 * Takes over buttons 10 and 11 of the advanced NPC menu to open the dialog-array and sound-array
 * editors in place of the host screens. Any other button id falls through to the host handler, and
 * the host handler is cancelled only for these two.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.client.GuiNpcDialogArrays;
import bin.cnpcplus.lines.client.GuiNpcSoundArrays;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcAdvanced.class, remap = false)
public abstract class MixinGuiNpcAdvancedArrays {
    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openArrays(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k != 10 && button.field_146127_k != 11) return;
        GuiNpcAdvanced self = (GuiNpcAdvanced) (Object) this;
        // The current screen's edits are saved before the new GUI replaces it.
        self.save();
        NoppesUtil.openGUI(self.player,
                button.field_146127_k == 10 ? new GuiNpcDialogArrays(self.npc) : new GuiNpcSoundArrays(self.npc));
        ci.cancel();
    }
}
