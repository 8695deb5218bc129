/*
 * Changes two GlStateManager calls inside LayerGlow's doRenderLayer when the drawn NPC's
 * func_82150_aj returns true. The first argument of func_179112_b becomes GL_SRC_ALPHA and the
 * fourth of func_179131_c becomes 0.15F. Other NPCs keep the original arguments.
 */
package bin.cnpcplus.mixin.render;

import noppes.npcs.client.layer.LayerGlow;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * While the NPC is invisible, the glow layer uses a source-alpha blend factor (GL_SRC_ALPHA)
 * and a faint color alpha.
 */
@Mixin(value = LayerGlow.class, remap = false)
public abstract class MixinLayerGlowAlpha {

    /**
     * Both handlers receive the target method's own parameters after Args, so the NPC being drawn
     * is read without extra state. require = 1 fails application if the call site is absent.
     */
    @ModifyArgs(
            method = "doRenderLayer(Lnoppes/npcs/entity/EntityNPCInterface;FFFFFFF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/GlStateManager;func_179112_b(II)V"),
            require = 1)
    private void cnpcplus$glowBlend(Args args, EntityNPCInterface npc, float limb, float limbSwingAmount,
            float partial, float age, float yaw, float pitch, float scale) {
        if (npc.func_82150_aj()) {
            args.set(0, GL11.GL_SRC_ALPHA);
        }
    }

    @ModifyArgs(
            method = "doRenderLayer(Lnoppes/npcs/entity/EntityNPCInterface;FFFFFFF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/GlStateManager;func_179131_c(FFFF)V"),
            require = 1)
    private void cnpcplus$glowAlpha(Args args, EntityNPCInterface npc, float limb, float limbSwingAmount,
            float partial, float age, float yaw, float pitch, float scale) {
        if (npc.func_82150_aj()) {
            args.set(3, 0.15F);
        }
    }
}
