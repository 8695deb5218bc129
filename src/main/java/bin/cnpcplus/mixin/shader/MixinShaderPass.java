/*
 * At the start of every post-processing Shader pass, hands that pass to ClientShaders.preparePost
 * before it renders.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.shader.Shader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Binds the running effect's uniforms and samplers at the start of each post pass; outside a
 * scripted effect the pass runs unchanged.
 */
@Mixin(Shader.class)
public abstract class MixinShaderPass {

    @Inject(method = "render", at = @At("HEAD"))
    private void cnpcplus$pass(float partialTicks, CallbackInfo ci) {
        // The pass itself is handed over, cast through Object because the mixin class is not a
        // Shader at compile time.
        ClientShaders.preparePost((Shader) (Object) this);
    }
}
