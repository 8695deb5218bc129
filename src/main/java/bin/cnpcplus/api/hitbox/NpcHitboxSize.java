/*
 * Holds an immutable hitbox size whose equality compares each axis with Double.compare. Under this
 * comparison NaN equals NaN and 0.0 differs from -0.0, and hashCode combines the three
 * Double.hashCode values with 31 so that it agrees with this equality.
 */
package bin.cnpcplus.api.hitbox;

/**
 * An NPC's hitbox size in blocks: x is the width, y the height and z the length. Equal sizes are
 * equal values.
 */
public final class NpcHitboxSize {
    private final double x;
    private final double y;
    private final double z;

    public NpcHitboxSize(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NpcHitboxSize)) {
            return false;
        }
        NpcHitboxSize other = (NpcHitboxSize) o;
        // Double.compare rather than ==, so for example sizes (0.0, 1, 1) and (-0.0, 1, 1) are not
        // equal.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
                && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        return 31 * result + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "NpcHitboxSize[" + x + ", " + y + ", " + z + "]";
    }
}
