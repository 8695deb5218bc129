/*
 * Swaps several buttons on the GuiNpcAI screen for GuiChoiceButton widgets once the screen's
 * func_73866_w_ finishes. It also intercepts clicks on them at the head of func_146284_a. A click
 * copies the chosen value onto the original button and replays the click as that original, so the
 * screen's own handling sees the usual button and id.
 */
package bin.cnpcplus.mixin.mount;

import bin.cnpcplus.client.gui.GuiChoiceButton;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.mainmenu.GuiNpcAI;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcAI.class, remap = false)
public abstract class MixinGuiNpcAIChoices extends GuiNPCInterface2 {
    protected MixinGuiNpcAIChoices(EntityNPCInterface npc) {
        super(npc);
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$choiceButtons(CallbackInfo ci) {
        // Any id without a button is skipped, and each replacement keeps the width of the button
        // it replaces.
        for (int id : new int[] {5, 6, 7, 10, 15, 16, 23}) {
            GuiNpcButton original = getButton(id);
            if (original != null) {
                GuiChoiceButton.replace(this, original, original.getWidth());
            }
        }
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$choiceClick(GuiButton button, CallbackInfo ci) {
        if (!(button instanceof GuiChoiceButton)) {
            return;
        }
        GuiChoiceButton choice = (GuiChoiceButton) button;
        choice.original().setDisplay(choice.value());
        // The nested call passes the original, not the choice button, so this injection returns at
        // its instanceof check and the base logic runs. ci.cancel() then keeps the choice button
        // itself from reaching that logic.
        func_146284_a(choice.original());
        ci.cancel();
    }

    @Shadow protected abstract void func_146284_a(GuiButton button);
}
