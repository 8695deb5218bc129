// Stand-in for the host class noppes.npcs.client.layer.LayerArms, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.entity.RenderLiving;

public class LayerArms extends LayerInterface {

    public LayerArms(RenderLiving render) {
        super(render);
    }

    @Override
    public void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        model.field_178723_h.func_78794_c(scale);
    }
}
