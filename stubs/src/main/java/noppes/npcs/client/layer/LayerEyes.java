// Stand-in for the host class noppes.npcs.client.layer.LayerEyes, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLiving;

public class LayerEyes extends LayerInterface {

    public LayerEyes(RenderLiving render) {
        super(render);
    }

    private void drawRect(double x, double y, double x2, double y2, int color, double z) {
        float red = (color >> 16 & 255) / 255.0F;
        float green = (color >> 8 & 255) / 255.0F;
        float blue = (color & 255) / 255.0F;
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181662_b(x, y, z).func_181666_a(red, green, blue, 1.0F).func_181675_d();
        buffer.func_181662_b(x, y2, z).func_181666_a(red, green, blue, 1.0F).func_181675_d();
        buffer.func_181662_b(x2, y2, z).func_181666_a(red, green, blue, 1.0F).func_181675_d();
        buffer.func_181662_b(x2, y, z).func_181666_a(red, green, blue, 1.0F).func_181675_d();
    }

    @Override
    public void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // This stub only moves to the head part and draws no eyes, unlike the mod's eye layer.
        model.field_78116_c.func_78794_c(scale);
    }
}
