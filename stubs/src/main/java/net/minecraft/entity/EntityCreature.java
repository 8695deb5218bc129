// Stand-in for the host class net.minecraft.entity.EntityCreature, written from this project's calls, not the host's code.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    public EntityCreature(World world) {
        super(world);
    }
}
