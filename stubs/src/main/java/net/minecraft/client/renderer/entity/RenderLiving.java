// Stand-in for the host class net.minecraft.client.renderer.entity.RenderLiving, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLiving;

public abstract class RenderLiving<T extends EntityLiving> extends RenderLivingBase<T> {

    /**
     * Takes no model and no shadow size, unlike Minecraft's constructor.
     */
    public RenderLiving(RenderManager renderManager) {
        super(renderManager);
    }
}
