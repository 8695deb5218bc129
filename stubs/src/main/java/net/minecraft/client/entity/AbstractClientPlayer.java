// Stand-in for the host class net.minecraft.client.entity.AbstractClientPlayer, written from this project's calls, not the host's code.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {

    /**
     * Host constructor takes a GameProfile instead.
     */
    public AbstractClientPlayer(World world, String name) {
        super(world, name);
    }
}
