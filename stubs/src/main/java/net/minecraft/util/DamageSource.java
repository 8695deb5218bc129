// Stand-in for the host class net.minecraft.util.DamageSource, written from this project's calls, not the host's code.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;

public class DamageSource {
    /**
     * Unlike the game's IN_FIRE, this source is not marked as fire damage.
     */
    public static final DamageSource field_76372_a = new DamageSource("inFire");

    public String field_76373_n;
    private boolean projectile;
    private boolean explosion;

    public DamageSource(String type) {
        this.field_76373_n = type;
    }

    public static DamageSource func_76365_a(EntityPlayer player) {
        return new EntityDamageSource("player", player);
    }

    public static DamageSource func_76356_a(Entity source, Entity indirect) {
        return new EntityDamageSourceIndirect("thrown", source, indirect).func_76349_b();
    }

    public static DamageSource func_94539_a(Explosion explosion) {
        EntityLivingBase by = explosion == null ? null : explosion.func_94613_c();
        // The game also marks both explosion sources as scaled by difficulty. No such flag exists
        // here.
        return by != null ? new EntityDamageSource("explosion.player", by).func_94540_d() : new DamageSource("explosion").func_94540_d();
    }

    public Entity func_76364_f() {
        return func_76346_g();
    }

    public Entity func_76346_g() {
        return null;
    }

    public Vec3d func_188404_v() {
        return null;
    }

    public boolean func_76352_a() {
        return projectile;
    }

    public DamageSource func_76349_b() {
        this.projectile = true;
        return this;
    }

    public boolean func_94541_c() {
        return explosion;
    }

    public DamageSource func_94540_d() {
        this.explosion = true;
        return this;
    }
}
