/*
 * Swaps the inventory page's drop-mode button (id 10) for a picker. On init, button 10 is hidden
 * and button 31010 is added in its place. A click on 31010 opens a SubGuiNpcOptionSelect, and
 * while any sub gui is open the page draws only that sub gui. The picker's callback puts the
 * chosen value on button 10, runs the stock click handler for it and re-inits the page, which
 * hides 10 and adds 31010 again.
 */
package bin.cnpcplus.mixin.invpage;

import bin.cnpcplus.client.gui.SubGuiNpcOptionSelect;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.mainmenu.GuiNPCInv;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the drop-mode button with one that opens an option picker and routes its sub gui's drawing. */
@Mixin(value = GuiNPCInv.class, remap = false)
public abstract class MixinGuiNPCInvDropSelect {

    /**
     * The target's button handler, called from the picker callback to apply the choice as if
     * button 10 were pressed.
     */
    @Shadow
    protected abstract void func_146284_a(GuiButton button);

    /** Draws an open sub gui in place of the inventory page. */
    @Inject(method = "func_73863_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$drawDropPicker(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        GuiContainerNPCInterface gui = (GuiContainerNPCInterface) (Object) this;
        if (gui.hasSubGui()) {
            gui.getSubGui().func_73863_a(mouseX, mouseY, partialTicks);
            ci.cancel();
        }
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$dropPickerButton(CallbackInfo ci) {
        GuiContainerNPCInterface gui = (GuiContainerNPCInterface) (Object) this;
        GuiNpcButton original = gui.getButton(10);
        if (original == null) {
            return; // no drop-mode button on this page
        }
        original.setVisible(false);
        // Same position and size as the hidden button, with its current label plus an ellipsis.
        gui.addButton(new GuiNpcButton(31010, original.field_146128_h, original.field_146129_i, original.getWidth(), original.field_146121_g, original.field_146126_j + "\u2026"));
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openDropPicker(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k != 31010) {
            return;
        }
        GuiContainerNPCInterface gui = (GuiContainerNPCInterface) (Object) this;
        gui.setSubGui(new SubGuiNpcOptionSelect(gui.getButton(10), "cnpcplus.select.dropMode", null, picked -> {
            // apply the picked value through the hidden button's handler, then rebuild the page
            GuiNpcButton original = gui.getButton(10);
            original.setDisplay(picked);
            // Goes back through the HEAD injection below, which returns at once because the id is
            // 10, not 31010.
            this.func_146284_a(original);
            gui.func_73866_w_();
        }));
        ci.cancel();
    }

}
