/*
 * Wraps the call that draws a projectile so that a projectile with spin configured is rotated by
 * its X, Y and Z spin angles about its middle. The matrix is pushed just before the renderer's
 * draw call and popped just after it. Every other entity, and the rest of the render path, is left
 * untouched.
 */
package bin.cnpcplus.mixin.render;

import bin.cnpcplus.common.ProjectileSpinKeys;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

import noppes.npcs.entity.EntityProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns a spinning projectile by its spin angles while its renderer draws it. The turn is about
 * the middle of the projectile, so whatever the renderer draws there spins in place.
 */
@Mixin(value = RenderManager.class, remap = false)
public abstract class MixinRenderManagerProjectileSpin {

    @Unique
    private static boolean cnpcplus$spins(Entity entity) {
        return entity instanceof EntityProjectile && ProjectileSpinKeys.configured((EntityProjectile) entity);
    }

    @Inject(method = "func_188391_a", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/Render;func_76986_a(Lnet/minecraft/entity/Entity;DDDFF)V"), require = 1)
    private void cnpcplus$beginSpin(Entity entity, double x, double y, double z, float yaw, float partialTicks,
            boolean debug, CallbackInfo ci) {
        if (!cnpcplus$spins(entity)) return;
        EntityProjectile projectile = (EntityProjectile) entity;
        // The pivot is half the entity's height above its feet: at y = 10 with a height of 0.5,
        // the pivot is y = 10.25.
        double middle = y + entity.field_70131_O / 2.0D;
        GlStateManager.func_179094_E();
        // Translating to the pivot, rotating, then translating back makes the rotations turn about
        // that point instead of the render origin.
        GlStateManager.func_179137_b(x, middle, z);
        // Axis indices 0, 1 and 2 pick the X, Y and Z angles; partialTicks is passed through to
        // give the frame's point between ticks.
        GlStateManager.func_179114_b(ProjectileSpinKeys.angle(projectile, 0, partialTicks), 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(ProjectileSpinKeys.angle(projectile, 1, partialTicks), 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(ProjectileSpinKeys.angle(projectile, 2, partialTicks), 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179137_b(-x, -middle, -z);
    }

    /**
     * Pops the matrix pushed above; the same test decides both, so every push has its pop.
     */
    @Inject(method = "func_188391_a", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/client/renderer/entity/Render;func_76986_a(Lnet/minecraft/entity/Entity;DDDFF)V"), require = 1)
    private void cnpcplus$endSpin(Entity entity, double x, double y, double z, float yaw, float partialTicks,
            boolean debug, CallbackInfo ci) {
        if (cnpcplus$spins(entity)) GlStateManager.func_179121_F();
    }
}
