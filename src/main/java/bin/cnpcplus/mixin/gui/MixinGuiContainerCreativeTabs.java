/*
 * Makes the creative screen's tab hover test answer false for a null tab without running the stock
 * body; non-null tabs go through unchanged.
 */
package bin.cnpcplus.mixin.gui;

import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.creativetab.CreativeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Guards the creative tab hit-test against null tabs. */
@Mixin(GuiContainerCreative.class)
public abstract class MixinGuiContainerCreativeTabs {

    @Inject(method = "isMouseOverTab", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$skipEmptyTab(CreativeTabs tab, int mouseX, int mouseY, CallbackInfoReturnable<Boolean> ci) {
        // setReturnValue on a cancellable callback also cancels, so the method returns false right
        // here.
        if (tab == null) {
            ci.setReturnValue(false);
        }
    }

}
