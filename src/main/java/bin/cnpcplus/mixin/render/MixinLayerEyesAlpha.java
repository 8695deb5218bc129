/*
 * Lowers the alpha that LayerEyes draws its rectangles with, for NPCs whose func_82150_aj returns
 * true.
 */
package bin.cnpcplus.mixin.render;

import bin.cnpcplus.mixin.perf.ILayerNpcAccessor;

import noppes.npcs.client.layer.LayerEyes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Draws the eye layer with a faint alpha while the NPC is invisible.
 */
@Mixin(value = LayerEyes.class, remap = false)
public abstract class MixinLayerEyesAlpha {

    /**
     * Rewrites the fourth float, index 3, of each func_181666_a call in drawRect. require = 4
     * makes mixin fail unless at least four such calls are changed.
     */
    @ModifyArg(
            method = "drawRect",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/BufferBuilder;"
                            + "func_181666_a(FFFF)Lnet/minecraft/client/renderer/BufferBuilder;"),
            index = 3,
            require = 4)
    private float cnpcplus$eyeAlpha(float originalAlpha) {
        return ((ILayerNpcAccessor) this).cnpcplus$getNpc().func_82150_aj()
                ? 0.15F : originalAlpha;
    }
}
