// Stand-in for the host class net.minecraft.world.Explosion, written from this project's calls, not the host's code.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;

// Damages and pushes the entities in range; blocks are not broken and nothing blocks the blast.
public class Explosion {
    private final boolean field_77286_a;
    private final boolean field_82755_b;
    private final World field_77287_j;
    private final double field_77284_b;
    private final double field_77285_c;
    private final double field_77282_d;
    private final Entity field_77283_e;
    private final float field_77280_f;

    public Explosion(World world, Entity exploder, double x, double y, double z, float size, boolean causesFire, boolean damagesTerrain) {
        this.field_77287_j = world;
        this.field_77283_e = exploder;
        this.field_77280_f = size;
        this.field_77284_b = x;
        this.field_77285_c = y;
        this.field_77282_d = z;
        this.field_77286_a = causesFire;
        this.field_82755_b = damagesTerrain;
    }

    public void func_77278_a() {
        float reach = field_77280_f * 2.0F;
        int x0 = MathHelper.func_76128_c(field_77284_b - reach - 1.0D), x1 = MathHelper.func_76128_c(field_77284_b + reach + 1.0D);
        int y0 = MathHelper.func_76128_c(field_77285_c - reach - 1.0D), y1 = MathHelper.func_76128_c(field_77285_c + reach + 1.0D);
        int z0 = MathHelper.func_76128_c(field_77282_d - reach - 1.0D), z1 = MathHelper.func_76128_c(field_77282_d + reach + 1.0D);
        for (Entity entity : field_77287_j.func_72839_b(field_77283_e, new AxisAlignedBB(x0, y0, z0, x1, y1, z1))) {
            double dx = entity.field_70165_t - field_77284_b;
            double dy = entity.field_70163_u - field_77285_c;
            double dz = entity.field_70161_v - field_77282_d;
            double scaled = Math.sqrt(dx * dx + dy * dy + dz * dz) / reach;
            if (scaled > 1.0D) continue;
            dy = entity.field_70163_u + entity.func_70047_e() - field_77285_c;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0D) continue;
            dx /= length;
            dy /= length;
            dz /= length;
            // The host scales impact by how much of the entity is exposed through blocks and cuts
            // knockback for living entities by blast protection; neither happens here.
            double impact = 1.0D - scaled;
            entity.func_70097_a(DamageSource.func_94539_a(this), (int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            entity.field_70159_w += dx * impact;
            entity.field_70181_x += dy * impact;
            entity.field_70179_y += dz * impact;
        }
    }

    /**
     * Empty here, unlike the host, which plays the sound, shows particles and may set fires in
     * this step.
     */
    public void func_77279_a(boolean spawnParticles) {
    }

    public EntityLivingBase func_94613_c() {
        return field_77283_e instanceof EntityLivingBase ? (EntityLivingBase) field_77283_e : null;
    }
}
