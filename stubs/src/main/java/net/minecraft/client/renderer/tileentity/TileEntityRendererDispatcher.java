// Stand-in for the host class net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {

    /**
     * Empty; the host renders the tile through its registered special renderer.
     */
    public void func_192854_a(TileEntity tileEntity, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
    }
}
