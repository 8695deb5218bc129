// Stand-in for the host class noppes.npcs.api.IWorld, written from this project's calls, not the host's code.
package noppes.npcs.api;

import net.minecraft.world.WorldServer;

public interface IWorld {
    WorldServer getMCWorld();
}
