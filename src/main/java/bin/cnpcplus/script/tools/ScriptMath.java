/*
 * Simple value holders (block position, ray, box, segment, sphere) plus helpers for interpolation,
 * angle wrapping and shape tests. The holders keep their Positions exactly as given: only box()
 * orders corners per axis and only sphere() checks its radius, so the box methods assume min <=
 * max on each axis. The helpers build on each other: mapRange is lerp over inverseLerp, smoothStep
 * clamps inverseLerp, containsPoint(Box) and distanceTo go through closestPoint, and
 * intersectRayAABB reports hit or miss through OperationResult.
 */
package bin.cnpcplus.script.tools;

/** Pure math and geometry helpers without side effects. */
public final class ScriptMath {
    public static final class BlockPosition {
        private final int x, y, z;
        public BlockPosition(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
        public int x() { return x; }
        public int y() { return y; }
        public int z() { return z; }
    }

    public static final class Ray {
        private final Position origin, direction;
        public Ray(Position origin, Position direction) { this.origin = origin; this.direction = direction; }
        public Position origin() { return origin; }
        public Position direction() { return direction; }
    }

    public static final class Box {
        private final Position min, max;
        public Box(Position min, Position max) { this.min = min; this.max = max; }
        public Position min() { return min; }
        public Position max() { return max; }
    }

    public static final class LineSegment {
        private final Position start, end;
        public LineSegment(Position start, Position end) { this.start = start; this.end = end; }
        public Position start() { return start; }
        public Position end() { return end; }
    }

    public static final class Sphere {
        private final Position center;
        private final double radius;
        public Sphere(Position center, double radius) { this.center = center; this.radius = radius; }
        public Position center() { return center; }
        public double radius() { return radius; }
    }

    public Position position(double x, double y, double z) { return new Position(x, y, z); }

    public BlockPosition blockPosition(int x, int y, int z) { return new BlockPosition(x, y, z); }

    public Ray ray(Position start, Position direction) { return new Ray(start, direction); }

    /**
     * The corners are sorted per axis: a (5,0,2) and b (1,3,0) give min (1,0,0) and max (5,3,2).
     */
    public Box box(Position a, Position b) {
        return new Box(new Position(Math.min(a.x(), b.x()), Math.min(a.y(), b.y()), Math.min(a.z(), b.z())),
                new Position(Math.max(a.x(), b.x()), Math.max(a.y(), b.y()), Math.max(a.z(), b.z())));
    }

    public LineSegment segment(Position start, Position end) { return new LineSegment(start, end); }

    public Sphere sphere(Position center, double radius) {
        // NaN and infinities fail isFinite; a radius of 0 is allowed.
        if (!Double.isFinite(radius) || radius < 0) throw new IllegalArgumentException("radius must be finite and nonnegative");
        return new Sphere(center, radius);
    }

    public double clamp(double value, double min, double max) {
        if (min > max) throw new IllegalArgumentException("min must be <= max");
        // clamp(12, 0, 10) returns 10. A NaN value stays NaN, because Math.min and Math.max
        // propagate it.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * amount is not clamped, so values outside 0..1 extrapolate: lerp(0, 10, 1.5) is 15.
     */
    public double lerp(double start, double end, double amount) { return start + (end - start) * amount; }

    /**
     * A zero-width range returns 0 instead of dividing by zero; inverseLerp(10, 20, 15) is 0.5.
     */
    public double inverseLerp(double start, double end, double value) { return start == end ? 0 : (value - start) / (end - start); }

    public double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        // mapRange(5, 0, 10, 100, 200) is 150; an input range with inMin equal to inMax maps every
        // value to outMin.
        return lerp(outMin, outMax, inverseLerp(inMin, inMax, value));
    }

    /**
     * Java % keeps the dividend's sign, so -30 becomes -30 and then 330. Adding 0.0 turns the -0.0
     * from -360 % 360 into 0.0.
     */
    public double normalizeDegrees(double angle) { double rest = angle % 360; return (rest < 0 ? rest + 360 : rest) + 0.0; }

    /**
     * The result lies in [-180, 180): 190 becomes -170 and 180 becomes -180.
     */
    public double wrapDegrees(double angle) { double rest = normalizeDegrees(angle); return rest >= 180 ? rest - 360 : rest; }

    /**
     * approach(0, 10, 3) is 3 and approach(9, 10, 3) is 10. A negative maxDelta makes clamp throw.
     */
    public double approach(double current, double target, double maxDelta) { return current + clamp(target - current, -maxDelta, maxDelta); }

    public double smoothStep(double edge0, double edge1, double value) {
        double t = clamp(inverseLerp(edge0, edge1, value), 0, 1);
        // This is the 3t² - 2t³ curve, so the midpoint maps to 0.5. Equal edges give t = 0, so the
        // result is 0.
        return t * t * (3 - 2 * t);
    }

    /**
     * A point counts as inside, boundary included, when clamping it to the box changes no
     * coordinate, compared with equals.
     */
    public boolean containsPoint(Box box, Position point) { return closestPoint(box, point).equals(point); }

    public boolean intersects(Box first, Box second) {
        // The comparisons are inclusive, so boxes that only share a face count as intersecting.
        return first.min.x() <= second.max.x() && first.max.x() >= second.min.x()
                && first.min.y() <= second.max.y() && first.max.y() >= second.min.y()
                && first.min.z() <= second.max.z() && first.max.z() >= second.min.z();
    }

    public Position closestPoint(Box box, Position point) {
        return new Position(
                clamp(point.x(), box.min.x(), box.max.x()),
                clamp(point.y(), box.min.y(), box.max.y()),
                clamp(point.z(), box.min.z(), box.max.z()));
    }

    /**
     * The distance is 0 for points inside the box or on its surface.
     */
    public double distanceTo(Box box, Position point) { return closestPoint(box, point).distance(point); }

    public Position closestPointOnSegment(LineSegment line, Position point) {
        Position offset = line.end.subtract(line.start);
        // A zero-length segment returns its start, which avoids dividing by a zero squared length.
        if (offset.isZero()) return line.start;
        // t is the point's projection onto the segment, clamped to [0,1]. For start (0,0,0), end
        // (10,0,0) and point (4,5,0): t = 40/100 = 0.4, giving (4,0,0). The point (-3,1,0) clamps
        // to t = 0, giving the start.
        double t = clamp(point.subtract(line.start).dot(offset) / offset.lengthSquared(), 0, 1);
        return line.start.add(offset.scale(t));
    }

    public double distanceToSegment(LineSegment line, Position point) {
        return closestPointOnSegment(line, point).distance(point);
    }

    public boolean containsPoint(Sphere sphere, Position point) {
        // The comparison uses squared distance and is inclusive, so a point on the surface is
        // contained.
        return sphere.center.distanceSquared(point) <= sphere.radius * sphere.radius;
    }

    public boolean intersects(Sphere first, Sphere second) {
        double radius = first.radius + second.radius;
        // Spheres that only touch count as intersecting.
        return first.center.distanceSquared(second.center) <= radius * radius;
    }

    public OperationResult<Double> intersectRayAABB(Ray ray, Box box) {
        // The returned distance is the parameter along the normalized direction; a zero direction
        // or a non-finite origin is reported as INVALID_RAY.
        Position direction = ray.direction.normalize();
        if (direction.isZero() || !ray.origin.isFinite()) return OperationResult.failure("MATH", "INVALID_RAY");
        // Starting near at 0 leaves out hits behind the origin, and an origin inside the box
        // returns 0.
        double near = 0, far = Double.POSITIVE_INFINITY;
        double[] start = {ray.origin.x(), ray.origin.y(), ray.origin.z()};
        double[] delta = {direction.x(), direction.y(), direction.z()};
        double[] min = {box.min.x(), box.min.y(), box.min.z()};
        double[] max = {box.max.x(), box.max.y(), box.max.z()};
        for (int axis = 0; axis < 3; axis++) {
            // On an axis the ray does not move along, it misses unless the origin already lies
            // inside that axis's slab.
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return OperationResult.failure("MATH", "MISS");
                continue;
            }
            // With origin (0,0,0), direction (1,0,0) and a box spanning x 2..4, y -1..1, z -1..1,
            // this axis gives a = 2 and b = 4, so near = 2 and far = 4. y and z are parallel with
            // the origin inside their slabs, so the result is success(2).
            double a = (min[axis] - start[axis]) / delta[axis];
            double b = (max[axis] - start[axis]) / delta[axis];
            near = Math.max(near, Math.min(a, b));
            far = Math.min(far, Math.max(a, b));
            // The slab intervals do not overlap. A box entirely behind the ray also ends here: for
            // x -4..-2, near stays 0 while far becomes -2.
            if (near > far) return OperationResult.failure("MATH", "MISS");
        }
        return OperationResult.success(near);
    }

}
