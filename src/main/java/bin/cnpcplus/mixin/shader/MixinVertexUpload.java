/*
 * Calls ClientShaders.preparePostUpload at the start of every vertex buffer draw, just before the
 * buffer's vertices reach the GPU.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.WorldVertexBufferUploader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restores the post pass state just before its quad's vertices are uploaded; does nothing outside
 * a post pass.
 */
@Mixin(WorldVertexBufferUploader.class)
public abstract class MixinVertexUpload {

    @Inject(method = "draw", at = @At("HEAD"))
    private void cnpcplus$upload(BufferBuilder buffer, CallbackInfo ci) {
        // This runs for every draw in the game, so ClientShaders decides whether a post pass is
        // active.
        ClientShaders.preparePostUpload();
    }
}
