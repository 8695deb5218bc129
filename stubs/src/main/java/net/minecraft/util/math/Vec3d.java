// Stand-in for the host class net.minecraft.util.math.Vec3d, written from this project's calls, not the host's code.
package net.minecraft.util.math;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x == -0.0D ? 0.0D : x;
        this.field_72448_b = y == -0.0D ? 0.0D : y;
        this.field_72449_c = z == -0.0D ? 0.0D : z;
    }

    public Vec3d(Vec3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public Vec3d func_72432_b() {
        // Takes the square root in double precision, whereas the game's normalize rounds the
        // length through float.
        double len = Math.sqrt(field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c);
        return len < 1.0E-4D ? field_186680_a : new Vec3d(field_72450_a / len, field_72448_b / len, field_72449_c / len);
    }

    public double func_72430_b(Vec3d v) {
        return field_72450_a * v.field_72450_a + field_72448_b * v.field_72448_b + field_72449_c * v.field_72449_c;
    }

    public Vec3d func_72431_c(Vec3d v) {
        return new Vec3d(field_72448_b * v.field_72449_c - field_72449_c * v.field_72448_b,
                field_72449_c * v.field_72450_a - field_72450_a * v.field_72449_c,
                field_72450_a * v.field_72448_b - field_72448_b * v.field_72450_a);
    }

    public Vec3d func_178788_d(Vec3d v) {
        return func_178786_a(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public Vec3d func_178786_a(double x, double y, double z) {
        return func_72441_c(-x, -y, -z);
    }

    public Vec3d func_178787_e(Vec3d v) {
        return func_72441_c(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public double func_72438_d(Vec3d v) {
        // Also double precision here; the game's distance rounds the root to float.
        return Math.sqrt(func_72436_e(v));
    }

    public double func_72436_e(Vec3d v) {
        double dx = v.field_72450_a - field_72450_a, dy = v.field_72448_b - field_72448_b, dz = v.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d func_186678_a(double f) {
        return new Vec3d(field_72450_a * f, field_72448_b * f, field_72449_c * f);
    }

    public double func_189985_c() {
        return field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c;
    }

    public Vec3d func_72429_b(Vec3d to, double x) {
        double dx = to.field_72450_a - field_72450_a, dy = to.field_72448_b - field_72448_b, dz = to.field_72449_c - field_72449_c;
        if (dx * dx < 1.0E-7D) return null;
        double t = (x - field_72450_a) / dx;
        return t >= 0.0D && t <= 1.0D ? new Vec3d(field_72450_a + dx * t, field_72448_b + dy * t, field_72449_c + dz * t) : null;
    }

    public Vec3d func_72435_c(Vec3d to, double y) {
        double dx = to.field_72450_a - field_72450_a, dy = to.field_72448_b - field_72448_b, dz = to.field_72449_c - field_72449_c;
        if (dy * dy < 1.0E-7D) return null;
        double t = (y - field_72448_b) / dy;
        return t >= 0.0D && t <= 1.0D ? new Vec3d(field_72450_a + dx * t, field_72448_b + dy * t, field_72449_c + dz * t) : null;
    }

    public Vec3d func_72434_d(Vec3d to, double z) {
        double dx = to.field_72450_a - field_72450_a, dy = to.field_72448_b - field_72448_b, dz = to.field_72449_c - field_72449_c;
        if (dz * dz < 1.0E-7D) return null;
        double t = (z - field_72449_c) / dz;
        return t >= 0.0D && t <= 1.0D ? new Vec3d(field_72450_a + dx * t, field_72448_b + dy * t, field_72449_c + dz * t) : null;
    }

    public static Vec3d func_189986_a(float pitch, float yaw) {
        // Uses exact Math.sin and Math.cos, while the game reads its approximate sine table, so
        // results can differ slightly.
        float yawCos = (float) Math.cos(-yaw * 0.017453292F - (float) Math.PI);
        float yawSin = (float) Math.sin(-yaw * 0.017453292F - (float) Math.PI);
        float negPitchCos = -(float) Math.cos(-pitch * 0.017453292F);
        float pitchSin = (float) Math.sin(-pitch * 0.017453292F);
        return new Vec3d(yawSin * negPitchCos, pitchSin, yawCos * negPitchCos);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3d)) return false;
        Vec3d v = (Vec3d) o;
        return Double.compare(v.field_72450_a, field_72450_a) == 0 && Double.compare(v.field_72448_b, field_72448_b) == 0
                && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long j = Double.doubleToLongBits(field_72450_a);
        int i = (int) (j ^ j >>> 32);
        j = Double.doubleToLongBits(field_72448_b);
        i = 31 * i + (int) (j ^ j >>> 32);
        j = Double.doubleToLongBits(field_72449_c);
        return 31 * i + (int) (j ^ j >>> 32);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
