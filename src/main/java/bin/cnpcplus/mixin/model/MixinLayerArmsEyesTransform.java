/*
 * Applies the stored part transform to the claws or the eyes right after postRender has moved the
 * matrix onto the model part the layer draws on. One mixin targets both layer classes, and the
 * runtime type of the instance picks which part's data is used.
 */
package bin.cnpcplus.mixin.model;

import bin.cnpcplus.model.client.PartTransforms;

import net.minecraft.client.renderer.entity.RenderLiving;

import noppes.npcs.client.layer.LayerArms;
import noppes.npcs.client.layer.LayerEyes;
import noppes.npcs.client.layer.LayerInterface;
import noppes.npcs.constants.EnumParts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the per-part transform of the claws (arms layer) or the eyes (eyes layer) right after
 * the layer has attached itself to its model part.
 */
@Mixin(value = { LayerArms.class, LayerEyes.class }, remap = false)
public abstract class MixinLayerArmsEyesTransform extends LayerInterface {

    // Present only to satisfy extending LayerInterface, which gives this code access to the
    // inherited playerdata field.
    protected MixinLayerArmsEyesTransform(final RenderLiving render) { super(render); }

    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/ModelRenderer;postRender(F)V", remap = true, shift = At.Shift.AFTER), require = 1)
    private void cnpcplus$attached(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw,
            final float headPitch, final float scale, final CallbackInfo callback) {
        // The cast through Object allows the instanceof test against LayerArms, because the mixin
        // class itself is not a LayerArms at compile time. Any LayerEyes instance falls to the
        // EYES branch.
        PartTransforms.apply(playerdata.getPartData(((Object) this instanceof LayerArms) ? EnumParts.CLAWS : EnumParts.EYES));
    }
}
