// Stand-in for the host class net.minecraft.entity.projectile.EntityFireball, written from this project's calls, not the host's code.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public abstract class EntityFireball extends Entity {
    public EntityFireball(World world) {
        super(world);
        this.func_70105_a(1.0F, 1.0F);
    }
}
