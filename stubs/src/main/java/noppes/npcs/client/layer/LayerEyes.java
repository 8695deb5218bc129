// Stand-in for the host class noppes.npcs.client.layer.LayerEyes, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.entity.RenderLiving;

public class LayerEyes extends LayerInterface {

    public LayerEyes(RenderLiving render) {
        super(render);
    }

    private void drawRect(double x, double y, double x2, double y2, int color, double z) {
    }

    @Override
    public void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
    }
}
