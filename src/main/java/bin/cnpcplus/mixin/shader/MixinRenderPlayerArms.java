/*
 * Wraps first-person arm rendering in a shader target. At the start of either arm method, the
 * player's entity target is pushed onto ClientShaders, and on return it is popped, so each call
 * pushes and pops exactly once.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RenderPlayer.class)
public abstract class MixinRenderPlayerArms {

    @Inject(method = {"renderRightArm", "renderLeftArm" }, at = @At("HEAD"))
    private void cnpcplus$target(AbstractClientPlayer player, CallbackInfo ci) {
        // The target key is the prefix entity: joined to the player's func_110124_au value.
        ClientShaders.pushTarget("entity:" + player.func_110124_au());
    }

    @Inject(method = {"renderRightArm", "renderLeftArm" }, at = @At("RETURN"))
    private void cnpcplus$done(AbstractClientPlayer player, CallbackInfo ci) {
        ClientShaders.popTarget();
    }
}
