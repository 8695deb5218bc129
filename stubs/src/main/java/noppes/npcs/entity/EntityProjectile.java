// Stand-in for the host class noppes.npcs.entity.EntityProjectile, written from this project's calls, not the host's code.
package noppes.npcs.entity;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

import noppes.npcs.EventHooks;
import noppes.npcs.api.event.ProjectileEvent;
import noppes.npcs.entity.data.DataRanged;

public class EntityProjectile extends EntityThrowable {
    public float damage = 5;
    public boolean gravity = true;
    public boolean explosive = false;
    public boolean explosiveDamage = true;
    public int explosiveRadius = 0;
    public int ticksInAir = 0;
    private float speed = 10;

    public EntityProjectile(World world) {
        super(world);
    }

    public EntityProjectile(World world, EntityLivingBase thrower) {
        super(world, thrower);
    }

    public void getStatProperties(DataRanged stats) {
        damage = stats.strength;
        gravity = stats.hasGravity;
        explosive = stats.explosive;
        explosiveRadius = stats.explosionSize;
        speed = stats.speed;
    }

    public float getSpeed() {
        return speed / 10.0F;
    }

    protected float func_70185_h() {
        return gravity ? super.func_70185_h() : 0.0F;
    }

    public void func_70071_h_() {
        if (this.field_70128_L) return;
        if (++ticksInAir > 1200) {
            func_70106_y();
            return;
        }
        if (!this.field_70170_p.field_72995_K) {
            AxisAlignedBB path = func_174813_aQ().func_72314_b(Math.abs(this.field_70159_w) + 0.3D,
                    Math.abs(this.field_70181_x) + 0.3D, Math.abs(this.field_70179_y) + 0.3D);
            List<Entity> hits = this.field_70170_p.func_72839_b(this, path);
            for (Entity entity : hits) {
                if (entity instanceof EntityLivingBase && entity != func_85052_h() && entity.func_70089_S()) {
                    // A canceled impact flies on.
                    RayTraceResult hit = new RayTraceResult(entity);
                    if (MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) break;
                    func_70184_a(hit);
                    return;
                }
            }
        }
        super.func_70071_h_();
    }

    protected void func_70184_a(RayTraceResult result) {
        if (this.field_70170_p.field_72995_K) return;
        Entity hit = result.field_72308_g;
        EventHooks.onProjectileImpact(this, new ProjectileEvent.ImpactEvent(hit != null ? 0 : 1, hit != null ? hit : result.func_178782_a()));
        if (hit != null) hit.func_70097_a(DamageSource.func_76356_a(this, func_85052_h()), damage);
        if (explosive) {
            this.field_70170_p.func_72885_a(this, this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    Math.max(1, explosiveRadius), false, explosiveDamage);
        }
        func_70106_y();
    }

    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74776_a("Damage", damage);
        compound.func_74757_a("Gravity", gravity);
        compound.func_74757_a("Explosive", explosive);
        compound.func_74757_a("ExplosionTerrain", explosiveDamage);
        compound.func_74768_a("ExplosionRadius", explosiveRadius);
        compound.func_74776_a("Speed", speed);
        compound.func_74768_a("TicksInAir", ticksInAir);
    }

    public void func_70037_a(NBTTagCompound compound) {
        damage = compound.func_74760_g("Damage");
        gravity = compound.func_74767_n("Gravity");
        explosive = compound.func_74767_n("Explosive");
        explosiveDamage = compound.func_74767_n("ExplosionTerrain");
        explosiveRadius = compound.func_74762_e("ExplosionRadius");
        speed = compound.func_74760_g("Speed");
        ticksInAir = compound.func_74762_e("TicksInAir");
    }
}
