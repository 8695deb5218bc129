/*
 * Adds choice buttons and animation pickers to the NPC movement sub-screen after its func_73866_w_
 * runs, and routes their clicks in func_146284_a. Buttons 0 and 15 become GuiChoiceButton widgets
 * handled as on the AI screen. Buttons 3 and 12 are hidden behind new buttons whose ids are offset
 * by 31000. Clicking one of these opens a SubGuiNpcOptionSelect, and the picked value is written
 * to the hidden button before the base handler and func_73866_w_ run again.
 */
package bin.cnpcplus.mixin.mount;

import bin.cnpcplus.client.gui.GuiChoiceButton;
import bin.cnpcplus.client.gui.SubGuiNpcOptionSelect;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.SubGuiNpcMovement;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataAI;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SubGuiNpcMovement.class, remap = false)
public abstract class MixinSubGuiNpcMovementChoices extends SubGuiInterface {
    @Shadow private DataAI ai;

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$movementChoices(CallbackInfo ci) {
        for (int id : new int[] {0, 15}) {
            GuiNpcButton original = getButton(id);
            if (original != null) {
                // Both replacements get a fixed width of 172 rather than the original's width.
                GuiChoiceButton.replace(this, original, 172);
            }
        }

        addAnimationPicker(3, new int[] {0, 1, 2, 3, 4, 5, 6, 7});
        addAnimationPicker(12, new int[] {0, 4, 6, 5, 7, 3});
    }

    private void addAnimationPicker(int id, int[] animations) {
        GuiNpcButton original = getButton(id);
        if (original == null) {
            return;
        }
        original.setVisible(false);
        // The offset keeps the new button apart from base ids: hidden button 3 gets 31003 and 12
        // gets 31012, and the click handler reverses this by subtracting 31000.
        addButton(new GuiNpcButton(31000 + id, original.field_146128_h, original.field_146129_i,
            original.getWidth(), original.field_146121_g, original.field_146126_j + "\u2026"));
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$movementClick(GuiButton button, CallbackInfo ci) {
        if (button instanceof GuiChoiceButton) {
            GuiChoiceButton choice = (GuiChoiceButton) button;
            choice.original().setDisplay(choice.value());
            func_146284_a(choice.original());
            ci.cancel();
            return;
        }

        // Only the two picker ids go on; every other button falls through to the base handler
        // untouched.
        if (button.field_146127_k != 31003 && button.field_146127_k != 31012) {
            return;
        }

        int id = button.field_146127_k - 31000;
        GuiNpcButton original = getButton(id);
        // Id 3 offers the eight values 0 to 7, and id 12 offers the six values 0, 4, 6, 5, 7, 3 in
        // that order.
        int[] animations = id == 3 ? new int[] {0, 1, 2, 3, 4, 5, 6, 7}
            : new int[] {0, 4, 6, 5, 7, 3};
        setSubGui(new SubGuiNpcOptionSelect(original, "cnpcplus.select.animation", npc, animations,
            value -> {
                // The button is looked up again by id when a value is chosen. func_73866_w_ then
                // rebuilds the screen, which runs the tail injection again and recreates the
                // picker.
                GuiNpcButton current = getButton(id);
                current.setDisplay(value);
                func_146284_a(current);
                func_73866_w_();
            }));
        ci.cancel();
    }

    @Shadow protected abstract void func_146284_a(GuiButton button);
}
