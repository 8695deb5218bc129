/*
 * Removes the depth bit from a framebuffer clear whenever ClientShaders says that framebuffer's
 * depth must be kept.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Keeps the captured scene depth in the post pipeline's target: while an effect runs, clearing
 * that target clears its colour only.
 */
@Mixin(Framebuffer.class)
public abstract class MixinFramebufferDepth {

    @ModifyArg(method = "framebufferClear", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GlStateManager;clear(I)V"))
    private int cnpcplus$keepDepth(int mask) {
        // For example, a mask of GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT becomes
        // GL_COLOR_BUFFER_BIT alone; any other framebuffer gets its mask back unchanged.
        return ClientShaders.preserveMainDepth((Framebuffer) (Object) this) ? mask & ~GL11.GL_DEPTH_BUFFER_BIT : mask;
    }
}
