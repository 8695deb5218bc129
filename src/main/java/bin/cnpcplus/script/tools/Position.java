/*
 * An immutable 3D vector in doubles; every operation returns a new Position, and lengths and
 * distances are built from dot products.
 */
package bin.cnpcplus.script.tools;

/** An immutable point or vector in blocks. */
public final class Position {
    private final double x, y, z;

    public Position(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double x() { return x; }

    public double y() { return y; }

    public double z() { return z; }

    public Position add(Position other) { return new Position(x + other.x, y + other.y, z + other.z); }

    public Position subtract(Position other) { return new Position(x - other.x, y - other.y, z - other.z); }

    public Position scale(double factor) { return new Position(x * factor, y * factor, z * factor); }

    public double dot(Position other) { return x * other.x + y * other.y + z * other.z; }

    /**
     * A zero vector stays zero, so callers can test isZero() afterwards instead of dividing by zero.
     */
    public Position normalize() {
        double length = Math.sqrt(lengthSquared());
        // Example: (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
        return length == 0 ? new Position(0, 0, 0) : scale(1 / length);
    }

    public boolean isZero() { return x == 0 && y == 0 && z == 0; }

    public boolean isFinite() { return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z); }

    /**
     * The dot product with itself, so no square root is taken; compare it against a squared radius
     * to stay free of roots.
     */
    public double lengthSquared() { return dot(this); }

    public double distance(Position other) { return Math.sqrt(distanceSquared(other)); }

    /**
     * The length squared of the difference; for example, (1, 2, 2) against (0, 0, 0) gives 9, and
     * distance gives 3.
     */
    public double distanceSquared(Position other) { return subtract(other).lengthSquared(); }

    /**
     * Compares with ==, so -0.0 equals 0.0; hashCode adds 0.0 to match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Position)) return false;
        Position other = (Position) o;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, whose Double.hashCode differs from that of -0.0, so
        // positions that equals calls equal also hash alike.
        int result = Double.hashCode(x + 0.0);
        result = 31 * result + Double.hashCode(y + 0.0);
        return 31 * result + Double.hashCode(z + 0.0);
    }

    @Override
    public String toString() { return "Position[" + x + ", " + y + ", " + z + "]"; }
}
