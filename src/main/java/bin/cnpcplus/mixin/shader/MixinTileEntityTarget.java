/*
 * Pushes a block shader target around each tile entity render and pops it on return, keyed by the
 * tile's world and block position.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps every tile entity render in its block's shader target, the key block controllers use.
 */
@Mixin(TileEntityRendererDispatcher.class)
public abstract class MixinTileEntityTarget {

    /**
     * The descriptor picks the render overload that takes a destroy stage and an alpha.
     */
    @Inject(method = "render(Lnet/minecraft/tileentity/TileEntity;DDDFIF)V", at = @At("HEAD"))
    private void cnpcplus$target(TileEntity tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha, CallbackInfo ci) {
        // The key comes from ShaderController.blockTarget applied to the tile's world and
        // position, so the tile's draws share the target a block controller at that position uses.
        ClientShaders.pushTarget(ShaderController.blockTarget(tile.func_145831_w(), tile.func_174877_v()));
    }

    /**
     * This pop must pair with the HEAD push on every call, or the target stack drifts.
     */
    @Inject(method = "render(Lnet/minecraft/tileentity/TileEntity;DDDFIF)V", at = @At("RETURN"))
    private void cnpcplus$done(TileEntity tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha, CallbackInfo ci) {
        ClientShaders.popTarget();
    }
}
