// Stand-in for the host class net.minecraft.client.renderer.entity.RenderPlayer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;

// The arm methods carry the names the project's arm-render mixin targets.
public class RenderPlayer extends RenderLivingBase<AbstractClientPlayer> {

    public RenderPlayer(RenderManager renderManager) {
        super(renderManager);
    }

    public void renderRightArm(AbstractClientPlayer player) {
    }

    public void renderLeftArm(AbstractClientPlayer player) {
    }
}
