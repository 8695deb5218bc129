/*
 * Replaces the per-entity damage call inside the explosion's damage step with
 * ExplosionDamageEffects.damage, which receives the same entity, source and amount.
 */
package bin.cnpcplus.mixin.melee;

import bin.cnpcplus.common.ExplosionDamageEffects;

import net.minecraft.entity.Entity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hands each living entity an explosion damages to the effects of the explosion being run
 * ({@link ExplosionDamageEffects#CURRENT}), which is how a projectile's ranged buffs reach the
 * victims of its blast.
 */
@Mixin(value = Explosion.class, remap = false)
public abstract class MixinExplosionDamageEffects {

    @Redirect(method = "func_77278_a", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/Entity;func_70097_a(Lnet/minecraft/util/DamageSource;F)Z"), require = 1)
    private boolean cnpcplus$damageWithEffects(Entity entity, DamageSource source, float amount) {
        // The boolean returned here stands in for the original damage call's result, so the
        // explosion code goes on as though it had called the entity directly.
        return ExplosionDamageEffects.damage(entity, source, amount);
    }
}
