// Stand-in for the host class net.minecraft.pathfinding.NodeProcessor, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.IBlockAccess;

public abstract class NodeProcessor {
    protected IBlockAccess field_176169_a;
    protected EntityLiving field_186326_b;

    public void func_186315_a(IBlockAccess world, EntityLiving entity) {
        this.field_176169_a = world;
        this.field_186326_b = entity;
    }

    public void func_176163_a() {
        this.field_176169_a = null;
        this.field_186326_b = null;
    }

    /**
     * Always a new point; the host reuses one cached point per coordinate.
     */
    protected PathPoint func_176159_a(int x, int y, int z) {
        return new PathPoint(x, y, z);
    }

    public abstract PathPoint func_186318_b();

}
