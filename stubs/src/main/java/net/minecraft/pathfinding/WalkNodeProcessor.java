// Stand-in for the host class net.minecraft.pathfinding.WalkNodeProcessor, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;

public class WalkNodeProcessor extends NodeProcessor {
    // The start node: the block under the entity's feet, rounding its box bottom up from half a block when grounded.
    public PathPoint func_186318_b() {
        AxisAlignedBB box = field_186326_b.func_174813_aQ();
        // The host also handles water and drops airborne entities to the ground; not here.
        int y = field_186326_b.field_70122_E ? MathHelper.func_76128_c(box.field_72338_b + 0.5D)
                : MathHelper.func_76128_c(box.field_72338_b);
        return func_176159_a(MathHelper.func_76128_c(box.field_72340_a), y, MathHelper.func_76128_c(box.field_72339_c));
    }

}
