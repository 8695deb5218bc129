// Stand-in for the host class net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public abstract class TileEntitySpecialRenderer<T extends TileEntity> {

    public void func_192841_a(T tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
    }
}
