package bin.cnpcplus.mixin.model;

import net.minecraft.client.renderer.GlStateManager;

import noppes.npcs.client.layer.LayerBody;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Push/pop the matrix around each of the body layer's four sub-part render methods, so a
 * transform applied to one sub-part doesn't leak onto the next.
 */
@Mixin(value = LayerBody.class, remap = false)
public abstract class MixinLayerBodyTransform {

    /**
     * require = 4 makes application fail unless all four methods are found.
     */
    @Inject(method = {"renderSkirt", "renderWings", "renderFin", "renderBreasts"}, at = @At("HEAD"), require = 4)
    private void cnpcplus$begin(final float scale, final CallbackInfo callback) { GlStateManager.func_179094_E(); }

    /**
     * RETURN matches every return instruction, so each path pops the matrix once to match the push
     * at HEAD.
     */
    @Inject(method = {"renderSkirt", "renderWings", "renderFin", "renderBreasts"}, at = @At("RETURN"), require = 4)
    private void cnpcplus$end(final float scale, final CallbackInfo callback) { GlStateManager.func_179121_F(); }
}
