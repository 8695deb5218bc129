// Stand-in for the host class noppes.npcs.api.wrapper.WrapperNpcAPI, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.common.eventhandler.EventBus;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.entity.EntityNPCInterface;

/** The API: one wrapper per entity and per world, and the script event bus. */
public class WrapperNpcAPI extends NpcAPI {
    private final EventBus events = new EventBus();
    private static final Capability<IEntity> WRAPPER = new Capability<>("ScriptWrapper");
    private final Map<WorldServer, IWorld> worlds = Collections.synchronizedMap(new WeakHashMap<WorldServer, IWorld>());

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public IEntity getIEntity(Entity entity) {
        if (entity == null) return null;
        if (entity instanceof EntityNPCInterface && ((EntityNPCInterface) entity).wrappedNPC != null) {
            return ((EntityNPCInterface) entity).wrappedNPC;
        }
        IEntity wrapper = entity.getCapability(WRAPPER, null);
        if (wrapper != null) return wrapper;
        if (entity instanceof EntityNPCInterface) wrapper = new NPCWrapper((EntityNPCInterface) entity);
        else if (entity instanceof EntityPlayerMP) wrapper = new PlayerWrapper((EntityPlayerMP) entity);
        else if (entity instanceof EntityLivingBase) wrapper = new EntityLivingBaseWrapper((EntityLivingBase) entity);
        else wrapper = new EntityWrapper(entity);
        entity.attachCapability(WRAPPER, wrapper);
        return wrapper;
    }

    @Override
    public IBlock getIBlock(World world, BlockPos pos) {
        return new BlockWrapper(world, pos);
    }

    @Override
    public IWorld getIWorld(WorldServer world) {
        IWorld wrapper = worlds.get(world);
        if (wrapper == null || wrapper.getMCWorld() != world) {
            wrapper = new WorldWrapper(world);
            worlds.put(world, wrapper);
        }
        return wrapper;
    }

    @Override
    public EventBus events() {
        return events;
    }
}
