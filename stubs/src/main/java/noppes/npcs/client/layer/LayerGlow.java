// Stand-in for the host class noppes.npcs.client.layer.LayerGlow, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import noppes.npcs.entity.EntityNPCInterface;

public class LayerGlow {
    private final RenderLiving render;

    public LayerGlow(RenderLiving render) {
        this.render = render;
    }

    public void doRenderLayer(EntityNPCInterface npc, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Only the blend and colour state are set in this stub; no glow texture is drawn, unlike
        // the mod's layer.
        GlStateManager.func_179112_b(1, 1);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
