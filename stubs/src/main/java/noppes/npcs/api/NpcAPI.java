// Stand-in for the host class noppes.npcs.api.NpcAPI, written from this project's calls, not the host's code.
package noppes.npcs.api;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.eventhandler.EventBus;

import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.api.wrapper.WrapperNpcAPI;

public abstract class NpcAPI {
    private static NpcAPI instance;

    public static synchronized NpcAPI Instance() {
        if (instance == null) instance = new WrapperNpcAPI();
        return instance;
    }

    public abstract IEntity getIEntity(Entity entity);

    public abstract IBlock getIBlock(World world, BlockPos pos);

    public abstract IWorld getIWorld(WorldServer world);

    public abstract EventBus events();
}
