/*
 * Pushes a per-entity shader target at the start of each entity render and pops it on return, so
 * ClientShaders knows which entity is being drawn while its draws run.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps every world entity render in the shader target "entity:" plus its UUID, so draws of that
 * entity use its render shaders.
 */
@Mixin(RenderManager.class)
public abstract class MixinRenderEntityTarget {

    @Inject(method = "renderEntity", at = @At("HEAD"))
    private void cnpcplus$target(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean debug, CallbackInfo ci) {
        // The key is the literal prefix "entity:" followed by the string form of the entity's
        // UUID, giving one target per entity rather than per type.
        ClientShaders.pushTarget("entity:" + entity.func_110124_au());
    }

    /**
     * This pop must pair with the HEAD push on every call, or the target stack drifts.
     */
    @Inject(method = "renderEntity", at = @At("RETURN"))
    private void cnpcplus$done(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean debug, CallbackInfo ci) {
        ClientShaders.popTarget();
    }
}
