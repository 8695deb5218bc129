/*
 * Saves the renderer's shadow size at HEAD, multiplies it by the entity's scale for this one call,
 * and writes the saved value back at RETURN.
 */
package bin.cnpcplus.mixin.render;

import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the shadow an NPC casts by its shadow scale (NpcHitboxStore), for the one shadow and fire
 * pass, then puts the renderer's own shadow size back.
 */
@Mixin(value = Render.class, remap = false)
public abstract class MixinRenderNpcShadowScale {
    @Shadow protected float field_76989_e;

    /**
     * Holds the unscaled size between the HEAD and RETURN injections of a single call.
     */
    @Unique private float cnpcplus$shadowSize;

    @Inject(method = "func_76979_b", at = @At("HEAD"), require = 1)
    private void cnpcplus$scaleShadow(Entity entity, double x, double y, double z, float yaw, float partialTicks,
            CallbackInfo ci) {
        cnpcplus$shadowSize = field_76989_e;
        // A size of 0.5 with a scale of 2 becomes 1.0 for this call only; without the restore, the
        // next frame would scale 1.0 up to 2.0, and so on.
        field_76989_e *= NpcHitboxStore.shadowScale(entity);
    }

    @Inject(method = "func_76979_b", at = @At("RETURN"), require = 1)
    private void cnpcplus$restoreShadow(Entity entity, double x, double y, double z, float yaw, float partialTicks,
            CallbackInfo ci) {
        field_76989_e = cnpcplus$shadowSize;
    }
}
