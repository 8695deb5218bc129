// Stand-in for the host class net.minecraft.pathfinding.PathPoint, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

public class PathPoint {
    public final int field_75839_a;
    public final int field_75837_b;
    public final int field_75838_c;

    public PathPoint(int x, int y, int z) {
        this.field_75839_a = x;
        this.field_75837_b = y;
        this.field_75838_c = z;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PathPoint)) return false;
        PathPoint p = (PathPoint) o;
        return p.field_75839_a == field_75839_a && p.field_75837_b == field_75837_b && p.field_75838_c == field_75838_c;
    }

    @Override
    public int hashCode() {
        return field_75837_b & 255 | (field_75839_a & 32767) << 8 | (field_75838_c & 32767) << 24
                | (field_75839_a < 0 ? Integer.MIN_VALUE : 0) | (field_75838_c < 0 ? 32768 : 0);
    }

    @Override
    public String toString() {
        return field_75839_a + ", " + field_75837_b + ", " + field_75838_c;
    }
}
