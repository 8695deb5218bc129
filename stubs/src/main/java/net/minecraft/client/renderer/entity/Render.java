// Stand-in for the host class net.minecraft.client.renderer.entity.Render, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public abstract class Render<T extends Entity> {

    protected Render(RenderManager renderManager) {
    }
}
