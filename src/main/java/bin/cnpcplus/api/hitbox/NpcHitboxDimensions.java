/*
 * Hitbox dimensions held as a fixed size, with a box centred on x and z that rises upward from y.
 */
package bin.cnpcplus.api.hitbox;

import net.minecraft.util.math.AxisAlignedBB;

public class NpcHitboxDimensions {
    private final NpcHitboxSize size;

    public NpcHitboxDimensions(double width, double height, double depth) {
        this.size = new NpcHitboxSize(width, height, depth);
    }

    public final NpcHitboxSize size() {
        return size;
    }

    /**
     * Example: size 1×2×1 at (10, 64, 5) gives a box from (9.5, 64, 4.5) to (10.5, 66, 5.5).
     */
    public AxisAlignedBB makeBoundingBox(double x, double y, double z) {
        return new AxisAlignedBB(x - size.x() / 2.0D, y, z - size.z() / 2.0D,
                x + size.x() / 2.0D, y + size.y(), z + size.z() / 2.0D);
    }
}
