/*
 * Hooks two points of the frame render to call into ClientShaders. The first is the very start of
 * camera-and-render, for the new frame. The second is right after the world's last-render event,
 * for the post effects.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.EntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Frame hooks for screen shaders: a new frame starts before anything is drawn, and the post
 * effects run once the world is drawn, before the hand and the GUI.
 */
@Mixin(EntityRenderer.class)
public abstract class MixinEntityRendererPost {

    @Inject(method = "updateCameraAndRender", at = @At("HEAD"))
    private void cnpcplus$frame(float partialTicks, long nanoTime, CallbackInfo ci) {
        // HEAD comes before any draw of the frame, so beginFrame always runs before that frame's
        // target pushes and post passes.
        ClientShaders.beginFrame();
    }

    /**
     * Right after RenderWorldLastEvent, whose LOWEST handler captures the depth the post effects
     * read; the hand is drawn after this.
     */
    @Inject(method = "renderWorldPass", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/client/ForgeHooksClient;dispatchRenderLast(Lnet/minecraft/client/renderer/RenderGlobal;F)V", shift = At.Shift.AFTER))
    private void cnpcplus$post(int pass, float partialTicks, long finishTimeNano, CallbackInfo ci) {
        ClientShaders.renderPostAfterWorld();
    }
}
