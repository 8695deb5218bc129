/*
 * Replaces the handling of button 10 in the faction manager with a color wheel sub-GUI. Picking a
 * color writes it into the faction being edited and updates the button's label and text color.
 * Clicks on other buttons go on to the host's handler.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.client.gui.SubGuiColorWheel;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.global.GuiNPCManageFactions;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.data.Faction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNPCManageFactions.class, remap = false)
public abstract class MixinGuiFactionColorWheel {
    @Shadow private Faction faction;

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$colorWheel(GuiButton raw, CallbackInfo ci) {
        // field_146127_k is the button id.
        if (raw.field_146127_k != 10) return;

        GuiNPCInterface gui = (GuiNPCInterface) (Object) this;
        gui.setSubGui(new SubGuiColorWheel(this.faction.color, color -> {
            this.faction.color = color;
            GuiNpcButton button = gui.getButton(10);
            if (button != null) {
                // Shown as six hex digits, so 16711680 is displayed as FF0000.
                button.setDisplayText(String.format("%06X", color));
                button.setTextColor(color);
            }
        }));
        // Cancelling keeps the host's own action for button 10 from running as well.
        ci.cancel();
    }
}
