// Stand-in for the host class net.minecraft.client.renderer.entity.RenderManager, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public class RenderManager {
    public float field_78735_i;
    public float field_78732_j;
    private boolean renderShadow = true;

    public boolean func_178627_a() {
        return renderShadow;
    }

    public void func_178633_a(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    // No renderers are registered here.
    public <T extends Entity> Render<T> func_78713_a(Entity entity) {
        return null;
    }

    /**
     * Draws nothing, since the lookup always gives null; the host renders through the entity's
     * registered renderer.
     */
    public void func_188391_a(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean debug) {
        Render<Entity> render = func_78713_a(entity);
        if (render != null) render.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }
}
