package bin.cnpcplus.mixin.model;

import net.minecraft.client.renderer.GlStateManager;

import noppes.npcs.client.layer.LayerHead;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Push/pop the matrix around each of the head layer's six sub-part render methods, so a
 * transform applied to one head sub-part doesn't leak onto the next.
 */
@Mixin(value = LayerHead.class, remap = false)
public abstract class MixinLayerHeadTransform {

    /**
     * require = 6 makes application fail unless all six head methods are found.
     */
    @Inject(method = {"renderSnout", "renderBeard", "renderHair", "renderMohawk", "renderHorns", "renderEars"}, at = @At("HEAD"), require = 6)
    private void cnpcplus$begin(final float scale, final CallbackInfo callback) { GlStateManager.func_179094_E(); }

    /**
     * Each return path pops once, which balances the push at HEAD.
     */
    @Inject(method = {"renderSnout", "renderBeard", "renderHair", "renderMohawk", "renderHorns", "renderEars"}, at = @At("RETURN"), require = 6)
    private void cnpcplus$end(final float scale, final CallbackInfo callback) { GlStateManager.func_179121_F(); }
}
