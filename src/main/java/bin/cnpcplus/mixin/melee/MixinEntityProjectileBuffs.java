package bin.cnpcplus.mixin.melee;

import bin.cnpcplus.fx.FxConfig;
import bin.cnpcplus.fx.FxEngine;
import bin.cnpcplus.fx.FxShape;
import bin.cnpcplus.fx.FxStore;
import bin.cnpcplus.melee.RangedBuffStore;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityProjectile;
import noppes.npcs.entity.data.DataRanged;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires the CNPC+ ranged buffs and effects into the thrown projectile ({@link EntityProjectile}):
 * <ul>
 * <li>snapshot the weapon {@code Ranged} buffs and effects onto the entity and round-trip them
 *     through NBT;</li>
 * <li>spawn the effect trail while the projectile flies, stopping it at impact;</li>
 * <li>route the projectile's explosion through {@link RangedBuffStore#explode}.</li>
 * </ul>
 */
@Mixin(value = EntityProjectile.class, remap = false)
public abstract class MixinEntityProjectileBuffs {

    /**
     * World tick at or after which the next trail burst may spawn. It starts at 0 and is not
     * saved, so a new or reloaded projectile spawns on its first tick.
     */
    @Unique
    private long cnpcplus$nextTrailTick;

    /**
     * Set at impact and saved in NBT, so a reloaded projectile that has already hit does not
     * resume its trail.
     */
    @Unique
    private boolean cnpcplus$trailStopped;

    /** Copy the weapon's ranged buffs and effects onto this projectile. */
    @Inject(method = "getStatProperties", at = @At("TAIL"), require = 1)
    private void cnpcplus$snapshotRangedBuffs(DataRanged ranged, CallbackInfo callback) {
        // Runs at TAIL with the weapon's DataRanged, so the projectile keeps its own copy of the
        // buffs, effects and follow flag.
        RangedBuffStore.snapshot(ranged, (EntityProjectile) (Object) this);
        FxStore.put(this, FxStore.get(ranged));
        FxStore.follow(this, FxStore.follow(ranged));
    }

    @Inject(method = "func_70014_b", at = @At("TAIL"), require = 1)
    private void cnpcplus$writeRangedBuffs(NBTTagCompound compound, CallbackInfo callback) {
        RangedBuffStore.write(this, compound);
        FxStore.write(this, compound, FxStore.PROJECTILE);
        FxStore.writeFollow(this, compound);
        // Persisting the stop flag keeps a finished trail stopped across a save and reload.
        compound.func_74757_a("CNPCPlusTrailStopped", cnpcplus$trailStopped);
    }

    @Inject(method = "func_70037_a", at = @At("TAIL"), require = 1)
    private void cnpcplus$readRangedBuffs(NBTTagCompound compound, CallbackInfo callback) {
        RangedBuffStore.read(this, compound);
        FxStore.read(this, compound, FxStore.PROJECTILE);
        FxStore.readFollow(this, compound);
        cnpcplus$trailStopped = compound.func_74767_n("CNPCPlusTrailStopped");
    }

    @Inject(method = "func_70071_h_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$projectileTrail(CallbackInfo callback) {
        EntityProjectile self = (EntityProjectile) (Object) this;
        // Trails spawn only on the server, and only for a live projectile whose trail is not
        // stopped.
        if (!(self.field_70170_p instanceof WorldServer) || self.field_70128_L || cnpcplus$trailStopped) return;
        long now = self.field_70170_p.func_82737_E();
        if (now < cnpcplus$nextTrailTick || FxStore.get(self).isEmpty()) return;

        // The interval is the longest shape duration, never below 1 tick. For example, shapes
        // lasting 5 and 20 ticks give 20, so a new burst starts once the longest one has run.
        int interval = 1;
        for (FxConfig config : FxStore.get(self)) {
            for (FxShape shape : config.shapes) interval = Math.max(interval, shape.duration());
        }
        // A following trail stays attached to the projectile; otherwise the effect is spawned
        // at its current position.
        if (FxStore.follow(self)) {
            FxEngine.spawnFollow((WorldServer) self.field_70170_p, self, FxStore.get(self));
        } else {
            FxEngine.spawn((WorldServer) self.field_70170_p, self.field_70165_t, self.field_70163_u,
                    self.field_70161_v, FxStore.get(self));
        }
        // Schedules the next burst. Until that tick arrives, the early return above skips
        // spawning.
        cnpcplus$nextTrailTick = now + interval;
    }

    /**
     * Fires just before the impact event is posted. From the next tick on, the trail check returns
     * early.
     */
    @Inject(method = "func_70184_a", at = @At(value = "INVOKE",
            target = "Lnoppes/npcs/EventHooks;onProjectileImpact(Lnoppes/npcs/entity/EntityProjectile;Lnoppes/npcs/api/event/ProjectileEvent$ImpactEvent;)V"), require = 1)
    private void cnpcplus$stopTrailAtImpact(RayTraceResult hit, CallbackInfo callback) {
        cnpcplus$trailStopped = true;
    }

    /**
     * Replace the projectile's explosion with the one built by {@link RangedBuffStore#explode},
     * passing it the original arguments.
     */
    @Redirect(method = "func_70184_a", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/World;func_72885_a(Lnet/minecraft/entity/Entity;DDDFZZ)Lnet/minecraft/world/Explosion;"), require = 1)
    private Explosion cnpcplus$applyExplosionBuffs(World world, Entity exploder, double x, double y, double z,
            float power, boolean causesFire, boolean damagesTerrain) {
        // explode receives this projectile along with the original arguments, and its result
        // replaces the vanilla explosion.
        return RangedBuffStore.explode((EntityProjectile) (Object) this, world, exploder, x, y, z, power, causesFire, damagesTerrain);
    }
}
