/*
 * Gives each projectile three spin speeds, one per axis. The speeds are copied from the firing
 * weapon's stats, saved and loaded with the projectile's NBT, and used on the client to advance
 * the spin angles each tick. Reads and writes go through the IRangedSpinAccess methods, which
 * bound the axis and clamp the value, so every stored speed has passed ProjectileSpinKeys.clamp.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.common.IRangedSpinAccess;
import bin.cnpcplus.common.ProjectileSpinKeys;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityProjectile;
import noppes.npcs.entity.data.DataRanged;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives a fired projectile the weapon's X/Y/Z spin speeds, saved under ProjectileSpinKeys.NBT_KEYS,
 * and turns its spin angles each tick for the renderer.
 */
@Mixin(value = EntityProjectile.class, remap = false)
public abstract class MixinEntityProjectileSpin implements IRangedSpinAccess {
    /**
     * Indices 0, 1 and 2 hold the X, Y and Z speeds; all start at 0, which means no spin until
     * they are copied or loaded.
     */
    @Unique private final float[] cnpcplus$spinSpeed = new float[3];

    @Override public float cnpcplus$getSpinSpeed(int axis) {
        // An axis outside 0..2 reads as 0, and writes to it are ignored.
        return axis < 0 || axis >= 3 ? 0.0F : cnpcplus$spinSpeed[axis];
    }

    @Override public void cnpcplus$setSpinSpeed(int axis, float value) {
        if (axis >= 0 && axis < 3) cnpcplus$spinSpeed[axis] = ProjectileSpinKeys.clamp(value);
    }

    /**
     * The speeds are copied only while the weapon renders a spinning 3D projectile, the state in
     * which its screen shows them; otherwise the projectile keeps no spin.
     */
    @Inject(method = "getStatProperties", at = @At("TAIL"), require = 1)
    private void cnpcplus$copySpinSpeed(DataRanged ranged, CallbackInfo ci) {
        boolean spins = ranged.getRender3D() && ranged.getSpins();
        // The weapon data is read through IRangedSpinAccess, using the same axis indices as here.
        for (int axis = 0; axis < 3; axis++)
            cnpcplus$setSpinSpeed(axis, spins ? ((IRangedSpinAccess) ranged).cnpcplus$getSpinSpeed(axis) : 0.0F);
    }

    @Inject(method = "func_70014_b", at = @At("TAIL"), require = 1)
    private void cnpcplus$writeSpinSpeed(NBTTagCompound compound, CallbackInfo ci) {
        // All three speeds are written even when they are zero, so a loaded projectile always
        // finds a value under each key.
        for (int axis = 0; axis < 3; axis++)
            compound.func_74776_a(ProjectileSpinKeys.NBT_KEYS[axis], cnpcplus$spinSpeed[axis]);
    }

    @Inject(method = "func_70037_a", at = @At("TAIL"), require = 1)
    private void cnpcplus$readSpinSpeed(NBTTagCompound compound, CallbackInfo ci) {
        // A missing key reads as 0, and every value is clamped before it is stored.
        for (int axis = 0; axis < 3; axis++)
            cnpcplus$setSpinSpeed(axis, compound.func_74760_g(ProjectileSpinKeys.NBT_KEYS[axis]));
    }

    /**
     * The angles are only drawn, so only the client turns them, and only for a projectile that
     * spins.
     */
    @Inject(method = "func_70071_h_()V", at = @At("HEAD"), require = 1)
    private void cnpcplus$advanceSpin(CallbackInfo ci) {
        EntityProjectile self = (EntityProjectile) (Object) this;
        // The world's remote flag limits this to the client copy, and configured() decides for
        // each projectile whether advance runs.
        if (self.field_70170_p.field_72995_K && ProjectileSpinKeys.configured(self)) ProjectileSpinKeys.advance(self);
    }
}
