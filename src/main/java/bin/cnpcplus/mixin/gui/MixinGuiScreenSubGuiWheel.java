package bin.cnpcplus.mixin.gui;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards the mouse wheel to whatever sub GUI the screen reports via {@code getSubGui()},
 * looked up reflectively and invoked through its {@code cnpcplus$wheel} method.
 */
@Mixin(value = GuiScreen.class, remap = false)
public class MixinGuiScreenSubGuiWheel {

    @Inject(method = "func_146274_d()V", at = @At("TAIL"), remap = false, require = 1)
    private void cnpcplus$forwardWheel(CallbackInfo ci) {
        int wheel = Mouse.getEventDWheel();
        // Only wheel events go on to the reflective lookup.
        if (wheel == 0) {
            return;
        }
        try {
            // getMethod finds only public methods. Screens without getSubGui throw here, and that
            // is swallowed below.
            Object sub = this.getClass().getMethod("getSubGui").invoke(this);
            if (sub == null) {
                return;
            }
            // The sub gui needs a public (int, int, int) method taking delta and raw LWJGL x and
            // y. Every failure is ignored.
            sub.getClass().getMethod("cnpcplus$wheel", int.class, int.class, int.class)
                    .invoke(sub, wheel, Mouse.getEventX(), Mouse.getEventY());
        } catch (Throwable ignored) {
        }
    }

}
