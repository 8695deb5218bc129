// Stand-in for the host class noppes.npcs.api.wrapper.BlockWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.block.IBlock;

public class BlockWrapper implements IBlock {
    protected final IWorld world;
    protected final BlockPos pos;

    public BlockWrapper(World world, BlockPos pos) {
        this.world = world instanceof WorldServer ? NpcAPI.Instance().getIWorld((WorldServer) world) : null;
        this.pos = pos;
    }

    @Override
    public IWorld getWorld() {
        return world;
    }

    @Override
    public TileEntity getMCTileEntity() {
        return world == null ? null : world.getMCWorld().func_175625_s(pos);
    }
}
