/*
 * Hooks GlStateManager so ClientShaders can bind before a draw and restore after it. glDrawArrays
 * and callList are wrapped on their own, while glBegin opens and glEnd closes an immediate-mode
 * span. A separate flag records when a display list is being compiled.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlStateManager.class)
public abstract class MixinShaderDraw {

    @Inject(method = { "glDrawArrays", "callList", "glBegin" }, at = @At("HEAD"))
    private static void cnpcplus$bind(CallbackInfo ci) {
        ClientShaders.beginDraw();
    }

    @Inject(method = { "glDrawArrays", "callList", "glEnd" }, at = @At("RETURN"))
    private static void cnpcplus$restore(CallbackInfo ci) {
        ClientShaders.endDraw();
    }

    @Inject(method = "glNewList", at = @At("HEAD"))
    private static void cnpcplus$compile(CallbackInfo ci) {
        // Set at the start of glNewList and cleared only after glEndList returns, so the flag
        // covers the whole list recording.
        ClientShaders.compilingList = true;
    }

    @Inject(method = "glEndList", at = @At("RETURN"))
    private static void cnpcplus$compiled(CallbackInfo ci) {
        ClientShaders.compilingList = false;
    }
}
