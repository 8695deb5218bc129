// Stand-in for the host class noppes.npcs.client.layer.LayerInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.layer;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderLiving;
import noppes.npcs.ModelData;
import noppes.npcs.ModelPartData;
import noppes.npcs.entity.EntityCustomNpc;

public abstract class LayerInterface {
    protected RenderLiving render;
    protected EntityCustomNpc npc;
    protected ModelData playerdata;
    protected ModelBiped model;

    public LayerInterface(RenderLiving render) {
        this.render = render;
    }

    public void preRender(ModelPartData data) {
    }

    public abstract void render(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale);
}
