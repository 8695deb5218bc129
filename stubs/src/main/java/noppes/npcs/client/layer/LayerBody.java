// Stand-in for the host class noppes.npcs.client.layer.LayerBody, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.entity.RenderLiving;

public class LayerBody extends LayerInterface {

    public LayerBody(RenderLiving render) {
        super(render);
    }

    @Override
    public void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        renderSkirt(scale);
        renderWings(scale);
        renderFin(scale);
        renderBreasts(scale);
    }

    /**
     * Each body part here draws nothing in this stub, while the mod's body layer renders these
     * parts from the NPC's model data.
     */
    private void renderSkirt(float scale) {
    }

    private void renderWings(float scale) {
    }

    private void renderFin(float scale) {
    }

    private void renderBreasts(float scale) {
    }
}
