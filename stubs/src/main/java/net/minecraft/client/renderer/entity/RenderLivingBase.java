// Stand-in for the host class net.minecraft.client.renderer.entity.RenderLivingBase, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLivingBase;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {

    public RenderLivingBase(RenderManager renderManager) {
        super(renderManager);
    }
}
