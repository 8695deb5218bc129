package bin.cnpcplus.mixin.quest;

import noppes.npcs.client.gui.questtypes.GuiNpcQuestTypeDialog;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Quest-editor adjustments: header label and aligned dialog option rows. */
@Mixin(value = GuiNpcQuestTypeDialog.class, remap = false)
public abstract class MixinGuiNpcQuestTypeDialogLayout extends SubGuiInterface {

    /** Adds a header label and aligns each option's remove button with its select button. */
    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$alignDialogOptions(CallbackInfo ci) {
        // The label below supplies the header in place of the default title.
        this.title = ""; // the label below replaces the default title
        this.addLabel(new GuiNpcLabel(100, "cnpcplus.quest.dialog.title", this.guiLeft + 12, this.guiTop + 12, 0x202020));

        // Put each option's remove and select buttons on the same row.
        for (int o = 0; o < 3; o++) {
            // Option o pairs remove button 9+o with select button 3+o, so ids 9 to 11 and 3 to 5
            // must all exist.
            GuiNpcButton remove = this.getButton(9 + o);
            GuiNpcButton select = this.getButton(3 + o);
            // Rows start 55 below the top and step 22: option 0 sits at guiTop+55, option 2 at
            // guiTop+99.
            remove.field_146129_i = select.field_146129_i = this.guiTop + 55 + o * 22;
        }
    }
}
