/*
 * Changes how the quest editor edits a quest's type and repeat setting. During func_73866_w_, the
 * first GuiButtonBiDirectional gets the full type list. At TAIL, buttons 6 and 8 are swapped for
 * plain buttons labelled from SubGuiQuestPicker's lists. In buttonEvent, clicks on those buttons
 * open the picker sub-GUI, and button 7 opens SubGuiQuestSettings for types other than 0 and 1.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.client.gui.SubGuiQuestPicker;
import bin.cnpcplus.client.gui.SubGuiQuestSettings;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.global.GuiQuestEdit;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Quest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiQuestEdit.class, remap = false)
public abstract class MixinGuiQuestEditQuestPanels extends SubGuiInterface {

    @Shadow private Quest quest;

    /** Replaces the type button's value list with every quest type. */
    @ModifyArg(method = "func_73866_w_", remap = false, require = 1,
            at = @At(value = "INVOKE",
                    target = "Lnoppes/npcs/client/gui/util/GuiButtonBiDirectional;"
                            + "<init>(IIIII[Ljava/lang/String;I)V", ordinal = 0), index = 5)
    private String[] cnpcplus$allQuestTypes(String[] vanillaTypes) {
        return SubGuiQuestPicker.TYPES;
    }

    /** Replaces the type and repeat buttons with plain buttons that open the picker. */
    @Inject(method = "func_73866_w_", remap = false, at = @At("TAIL"))
    private void cnpcplus$questPanelButtons(CallbackInfo ci) {
        // Either button may be absent; a null one is left alone.
        GuiNpcButton typeButton = this.getButton(6);
        GuiNpcButton repeatButton = this.getButton(8);
        if (typeButton != null) {
            // Swap in a plain button with the same id and bounds.
            this.field_146292_n.remove(typeButton);
            // quest.type must be a valid index into TYPES, and REPEATS needs an entry for each
            // repeat ordinal, or this throws.
            this.addButton(new GuiNpcButton(6, typeButton.field_146128_h, typeButton.field_146129_i,
                    typeButton.field_146120_f, typeButton.field_146121_g, SubGuiQuestPicker.TYPES[quest.type]));
        }
        if (repeatButton != null) {
            this.field_146292_n.remove(repeatButton);
            this.addButton(new GuiNpcButton(8, repeatButton.field_146128_h,
                    repeatButton.field_146129_i, repeatButton.field_146120_f,
                    repeatButton.field_146121_g, SubGuiQuestPicker.REPEATS[quest.repeat.ordinal()]));
        }
    }

    /**
     * Button 6 opens the quest-type picker, button 8 the picker in repeat mode, and
     * button 7 the objective settings for every type except 0 and 1.
     */
    @Inject(method = "buttonEvent", remap = false, cancellable = true, at = @At("HEAD"))
    private void cnpcplus$questPanelClick(GuiButton raw, CallbackInfo ci) {
        if (raw.field_146127_k == 6 || raw.field_146127_k == 8) {
            // The second argument is true only for button 8, which opens the picker in repeat
            // mode.
            this.setSubGui(new SubGuiQuestPicker(quest, raw.field_146127_k == 8));
            // Cancelling at HEAD keeps the original handler from acting on the same click.
            ci.cancel();
        } else if (raw.field_146127_k == 7
                && quest.type != 0
                && quest.type != 1) {
            // For types 0 and 1, button 7 falls through to the original buttonEvent handling.
            this.setSubGui(new SubGuiQuestSettings(quest));
            ci.cancel();
        }
    }
}
