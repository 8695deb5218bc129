// Stand-in for the host class noppes.npcs.api.block.IBlock, written from this project's calls, not the host's code.
package noppes.npcs.api.block;

import net.minecraft.tileentity.TileEntity;

import noppes.npcs.api.IWorld;

public interface IBlock {
    IWorld getWorld();

    TileEntity getMCTileEntity();
}
