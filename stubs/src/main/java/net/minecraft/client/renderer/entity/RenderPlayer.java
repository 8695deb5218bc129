// Stand-in for the host class net.minecraft.client.renderer.entity.RenderPlayer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;

public class RenderPlayer extends RenderLivingBase<AbstractClientPlayer> {

    public RenderPlayer(RenderManager renderManager) {
        super(renderManager);
    }

    /**
     * Empty here, unlike the host, which draws the arm.
     */
    public void func_177138_b(AbstractClientPlayer player) {
    }

    public void func_177139_c(AbstractClientPlayer player) {
    }
}
