// Stand-in for the host class noppes.npcs.api.wrapper.WorldWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;

public class WorldWrapper implements IWorld {
    public WorldServer world;

    public WorldWrapper(WorldServer world) {
        this.world = world;
    }

    @Override
    public WorldServer getMCWorld() {
        return world;
    }
}
