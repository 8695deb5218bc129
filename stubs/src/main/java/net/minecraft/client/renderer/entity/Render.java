// Stand-in for the host class net.minecraft.client.renderer.entity.Render, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public abstract class Render<T extends Entity> {
    protected float field_76989_e;

    /**
     * The manager is not kept here, unlike Minecraft, which stores it for rendering.
     */
    protected Render(RenderManager renderManager) {
    }

    public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {
    }

    public void func_76979_b(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
    }
}
