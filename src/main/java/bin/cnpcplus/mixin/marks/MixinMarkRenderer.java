/*
 * Adds optional spinning and per-type textures to mark rendering by injecting into render right
 * after GlStateManager.rotate calls, where the extra rotations stack onto the current matrix.
 */
package bin.cnpcplus.mixin.marks;

import bin.cnpcplus.marks.MarkRotation;
import bin.cnpcplus.marks.client.MarkTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.client.renderer.MarkRenderer;
import noppes.npcs.controllers.data.MarkData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MarkRenderer.class, remap = false)
public abstract class MixinMarkRenderer {

    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GlStateManager;func_179114_b(FFFF)V", shift = At.Shift.AFTER), require = 1)
    private static void cnpcplus$rotate(EntityLivingBase entity, double x, double y, double z, MarkData.Mark mark, CallbackInfo ci) {
        MarkRotation rotation = (MarkRotation) mark;
        // One full turn every 15 seconds
        float angle = System.nanoTime() % 15000000000L / 1.0E9f * 24.0f;
        // With both flags set, the Y spin and then the X spin apply with the same angle, giving a
        // tumbling turn.
        if (rotation.cnpcplus$horizontal()) GlStateManager.func_179114_b(angle, 0.0f, 1.0f, 0.0f);
        if (rotation.cnpcplus$vertical()) GlStateManager.func_179114_b(angle, 1.0f, 0.0f, 0.0f);
        ResourceLocation texture = MarkTypes.texture(mark.type);
        // A null texture for the type leaves the currently bound texture in use.
        if (texture != null) Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
    }
}
