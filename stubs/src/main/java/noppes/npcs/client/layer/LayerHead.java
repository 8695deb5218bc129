// Stand-in for the host class noppes.npcs.client.layer.LayerHead, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.renderer.entity.RenderLiving;

public class LayerHead extends LayerInterface {

    public LayerHead(RenderLiving render) {
        super(render);
    }

    @Override
    public void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        renderSnout(scale);
        renderBeard(scale);
        renderHair(scale);
        renderMohawk(scale);
        renderHorns(scale);
        renderEars(scale);
    }

    /**
     * Each head part here draws nothing in this stub, while the mod's head layer renders these
     * parts from the NPC's model data.
     */
    private void renderSnout(float scale) {
    }

    private void renderBeard(float scale) {
    }

    private void renderHair(float scale) {
    }

    private void renderMohawk(float scale) {
    }

    private void renderHorns(float scale) {
    }

    private void renderEars(float scale) {
    }
}
