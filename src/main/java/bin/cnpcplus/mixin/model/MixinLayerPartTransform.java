package bin.cnpcplus.mixin.model;

import bin.cnpcplus.model.client.PartTransforms;

import noppes.npcs.ModelPartData;
import noppes.npcs.client.layer.LayerArms;
import noppes.npcs.client.layer.LayerInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the per-part transform of a cosmetic layer's part after its pre-render setup.
 * The arms layer is skipped here.
 */
@Mixin(value = LayerInterface.class, remap = false)
public abstract class MixinLayerPartTransform {

    @Inject(method = "preRender(Lnoppes/npcs/ModelPartData;)V", at = @At("RETURN"), require = 1)
    private void cnpcplus$transform(final ModelPartData data, final CallbackInfo callback) {
        // LayerArms is skipped because MixinLayerArmsEyesTransform applies its claws transform
        // after postRender instead.
        if (!((Object) this instanceof LayerArms)) PartTransforms.apply(data);
    }
}
