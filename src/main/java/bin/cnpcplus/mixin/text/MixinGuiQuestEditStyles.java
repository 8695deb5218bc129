/*
 * Replaces the quest editor's handling of buttons 3 and 4 with a styled text editor sub-GUI.
 * Button 4 edits the quest log text and button 3 the completion text. Saving writes the plain text
 * back to the matching quest field and stores the styled value in TextStyles under the matching
 * key.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.text.TextStyles;
import bin.cnpcplus.text.client.PlayerTextPreview;
import bin.cnpcplus.text.client.SubGuiStyledTextEditor;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.global.GuiQuestEdit;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Quest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiQuestEdit.class, remap = false)
public abstract class MixinGuiQuestEditStyles extends SubGuiInterface {

    @Shadow private Quest quest;
    @Shadow private boolean questlogTA;

    @Inject(method = "buttonEvent", at = @At("HEAD"), cancellable = true, require = 1 )
    private void cnpcplus$edit(GuiButton button, CallbackInfo ci) {
        // Any other button falls through to the original handler.
        if (button.field_146127_k != 3 && button.field_146127_k != 4) return;
        questlogTA = button.field_146127_k == 4;
        // The flag is copied to a local because the lambdas below need an effectively final value
        // to capture.
        boolean log = questlogTA;
        String key = log ? TextStyles.LOG : TextStyles.COMPLETE;
        setSubGui(new SubGuiStyledTextEditor(TextStyles.get(quest, key, log ? quest.logText : quest.completeText), value -> {
            if (log) quest.logText = value.text;
            else quest.completeText = value.text;
            TextStyles.put(quest, key, value);
        }, value -> PlayerTextPreview.quest(quest, value, log)));
        // Cancelling stops the original handler from also running for these two buttons.
        ci.cancel();
    }

}
