/*
 * Pushes the stack's item shader target when an item model starts rendering and pops it when the
 * render returns, so the model's draws run under that target.
 */
package bin.cnpcplus.mixin.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps every item model render in the stack's shader target, so a held or dropped item draws
 * with its item shaders.
 */
@Mixin(RenderItem.class)
public abstract class MixinRenderItemTarget {

    /**
     * The full descriptor picks the renderItem overload that takes a baked model.
     */
    @Inject(method = "renderItem(Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/renderer/block/model/IBakedModel;)V", at = @At("HEAD"))
    private void cnpcplus$target(ItemStack stack, IBakedModel model, CallbackInfo ci) {
        // pushItem takes the stack itself, unlike the other hooks, which push a ready-made key
        // string.
        ClientShaders.pushItem(stack);
    }

    /**
     * pushItem always pushes, so this pop stays paired with it.
     */
    @Inject(method = "renderItem(Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/renderer/block/model/IBakedModel;)V", at = @At("RETURN"))
    private void cnpcplus$done(ItemStack stack, IBakedModel model, CallbackInfo ci) {
        ClientShaders.popTarget();
    }
}
