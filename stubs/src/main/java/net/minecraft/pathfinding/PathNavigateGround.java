// Stand-in for the host class net.minecraft.pathfinding.PathNavigateGround, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateGround extends PathNavigate {
    public PathNavigateGround(EntityLiving entity, World world) {
        super(entity, world);
    }
}
