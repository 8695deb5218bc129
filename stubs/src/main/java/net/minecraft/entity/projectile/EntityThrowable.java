// Stand-in for the host class net.minecraft.entity.projectile.EntityThrowable, written from this project's calls, not the host's code.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public abstract class EntityThrowable extends Entity implements IProjectile {
    protected EntityLivingBase field_70192_c;

    public EntityThrowable(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityThrowable(World world, double x, double y, double z) {
        this(world);
        this.func_70107_b(x, y, z);
    }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        this(world, thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e() - 0.1D, thrower.field_70161_v);
        this.field_70192_c = thrower;
    }

    public EntityLivingBase func_85052_h() {
        return field_70192_c;
    }

    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0.0D) return;
        // The inaccuracy argument is ignored here; the host adds a random spread scaled by it.
        this.field_70159_w = x / length * velocity;
        this.field_70181_x = y / length * velocity;
        this.field_70179_y = z / length * velocity;
        double horizontal = Math.sqrt(field_70159_w * field_70159_w + field_70179_y * field_70179_y);
        this.field_70177_z = (float) (Math.atan2(field_70159_w, field_70179_y) * (180D / Math.PI));
        this.field_70125_A = (float) (Math.atan2(field_70181_x, horizontal) * (180D / Math.PI));
        this.field_70126_B = field_70177_z;
        this.field_70127_C = field_70125_A;
    }

    protected float func_70185_h() {
        return 0.03F;
    }

    // One tick of flight: move by the motion, then slow down and fall; the stand-in world has nothing to hit.
    @Override
    public void func_70071_h_() {
        this.field_70142_S = field_70165_t;
        this.field_70137_T = field_70163_u;
        this.field_70136_U = field_70161_v;
        super.func_70071_h_();
        this.func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        // Drag is always 0.99 here; the host uses 0.8 while the throwable is in water.
        this.field_70159_w *= 0.99D;
        this.field_70181_x = field_70181_x * 0.99D - func_70185_h();
        this.field_70179_y *= 0.99D;
    }

    protected abstract void func_70184_a(RayTraceResult result);
}
