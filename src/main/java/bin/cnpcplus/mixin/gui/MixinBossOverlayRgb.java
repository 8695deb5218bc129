/*
 * Recolours boss bars that have an entry in BossBarColors, keyed by bossInfo.func_186737_d(). At
 * the start of render the GL colour is set to that RGB. Both getColor calls inside render return
 * WHITE so the white texture takes the tint. At the end the colour is reset to opaque white so
 * later drawing is not tinted.
 */
package bin.cnpcplus.mixin.gui;

import bin.cnpcplus.bossbar.client.BossBarColors;

import net.minecraft.client.gui.GuiBossOverlay;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.world.BossInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tints the boss overlay with {@link BossBarColors} values; falls back to the base color when none is set. */
@Mixin(GuiBossOverlay.class)
public abstract class MixinBossOverlayRgb {

    @Inject(method = "render", at = @At("HEAD"), require = 1)
    private void cnpcplus$tint(int leftOffset, int width, BossInfo bossInfo, CallbackInfo ci) {
        Integer rgb = BossBarColors.get(bossInfo.func_186737_d());
        if (rgb != null) {
            // Splits 0xRRGGBB into 0..1 channels, e.g. 0xFF8000 gives 1.0, about 0.502 and 0.0;
            // alpha is always 1.
            GlStateManager.func_179131_c(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F, 1.0F);
        }
    }

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/BossInfo;getColor()Lnet/minecraft/world/BossInfo$Color;"), require = 2)
    private BossInfo.Color cnpcplus$texture(BossInfo bossInfo) {
        return BossBarColors.get(bossInfo.func_186737_d()) == null ? bossInfo.func_186736_g() : BossInfo.Color.WHITE;
    }

    @Inject(method = "render", at = @At("RETURN"), require = 1)
    private void cnpcplus$restore(int leftOffset, int width, BossInfo bossInfo, CallbackInfo ci) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

}
