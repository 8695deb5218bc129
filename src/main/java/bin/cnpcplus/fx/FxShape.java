/*
 * Holds one shape layer's thirteen numeric fields, indexed as in KEYS, plus a type and an inset
 * flag, and turns them into particle offsets. points samples and scales the flat x/z template,
 * then transform rotates and offsets each template point for a given age. set is the clamping path
 * that fromNBT and the presets use to write fields.
 */
package bin.cnpcplus.fx;

import net.minecraft.nbt.NBTTagCompound;

/** Mutable shape parameters; stored values and points are always bounded. */
public final class FxShape {
    // NBT key names, indexed by field number.
    public static final String[] KEYS = {"Radius", "RotSpeed", "Rotation", "RotSpeedX", "RotationX", "RotSpeedZ",
        "RotationZ", "InsetAmt", "Duration", "Density", "Ox", "Oy", "Oz"};
    public ShapeType type = ShapeType.CIRCLE;
    public boolean inset;
    /**
     * Defaults are radius 1, duration 60 ticks, density 1 and Oy 0.5, with every other field 0.
     */
    public final double[] values = {1.0, 0, 0, 0, 0, 0, 0, 0, 60.0, 1.0, 0, 0.5, 0};

    /** Safely updates a field using field-specific bounds. */
    public void set(int field, double value) {
        // Non-finite input becomes the field's default. Ranges are 1 to 1200 for duration
        // (rounded), 0.01 to 100 for density, plus or minus 360 for the three rotations and plus
        // or minus 100 otherwise, so set(8, 2000) stores 1200.
        if (!Double.isFinite(value)) value = field == 8 ? 60.0 : field == 9 ? 1.0 : 0.0;
        double min = field == 8 ? 1.0 : field == 9 ? 0.01 : field == 2 || field == 4 || field == 6 ? -360.0 : -100.0;
        double max = field == 8 ? 1200.0 : field == 2 || field == 4 || field == 6 ? 360.0 : 100.0;
        values[field] = Math.max(min, Math.min(max, value));
        if (field == 8) values[field] = Math.round(values[field]);
    }

    public int duration() {
        return (int) values[8];
    }

    public NBTTagCompound toNBT() {
        NBTTagCompound c = new NBTTagCompound();
        c.func_74778_a("Type", type.name());
        c.func_74757_a("Inset", inset);
        for (int i = 0; i < KEYS.length; i++)
            if (i == 8) c.func_74768_a(KEYS[i], duration());
            else c.func_74780_a(KEYS[i], values[i]);
        return c;
    }

    public static FxShape fromNBT(NBTTagCompound c) {
        FxShape s = new FxShape();
        try {
            // An unknown or missing type name leaves CIRCLE in place.
            s.type = ShapeType.valueOf(c.func_74779_i("Type"));
        } catch (IllegalArgumentException ignored) {
        }
        s.inset = c.func_74767_n("Inset");
        // Tag type 99 matches any numeric tag, so the int Duration written by toNBT reads back as
        // a double; absent keys keep their defaults.
        for (int i = 0; i < KEYS.length; i++) if (c.func_150297_b(KEYS[i], 99)) s.set(i, c.func_74769_h(KEYS[i]));
        return s;
    }

    /** Returns bounded, flattened X/Z points for the template without allocating a list. */
    public double[] points() {
        // The sample count is density times 16, rounded and held to 1..256, so density 1.4 gives
        // 22 points; a fixed seed of 42 is passed to sample.
        double[] p = type.sample((int) Math.max(1, Math.min(256, Math.round(values[9] * 16))), 42L);
        for (int i = 0; i < p.length; i += 2) {
            double r = Math.hypot(p[i], p[i + 1]);
            double in = (inset ? -1 : 1) * values[7] * 0.1;
            // Each point is scaled by the absolute radius times (1 + inset/r), where inset is
            // InsetAmt/10, negated when the flag is set. With radius 0.8 and InsetAmt 0 a point is
            // simply multiplied by 0.8, and points at the origin skip the inset term.
            double f = Math.abs(values[0]) * (r < 1.0E-6 ? 1 : 1 + in / r);
            p[i] *= f;
            p[i + 1] *= f;
        }
        return p;
    }

    /** Applies the three per-axis initial rotations and continuous rotations at a given age. */
    public double[] transform(double x, double z, long age) {
        // Initial rotations are given in degrees, but each rotation speed is added to the angle in
        // radians per tick.
        double xr = Math.toRadians(values[4]) + values[3] * age;
        double yr = Math.toRadians(values[2]) + values[1] * age;
        double zr = Math.toRadians(values[6]) + values[5] * age;
        // Rotation about X moves template z into y: RotationX 90 sends (1, 0.5) to about (1, -0.5,
        // 0), standing the shape upright before the Y and Z rotations and the Ox/Oy/Oz offset
        // apply.
        double y = -z * Math.sin(xr);
        z = z * Math.cos(xr);
        double v = x * Math.cos(yr) - z * Math.sin(yr);
        z = x * Math.sin(yr) + z * Math.cos(yr);
        x = v;
        v = x * Math.cos(zr) - y * Math.sin(zr);
        y = x * Math.sin(zr) + y * Math.cos(zr);
        x = v;
        return new double[] {x + values[10], y + values[11], z + values[12]};
    }
}
