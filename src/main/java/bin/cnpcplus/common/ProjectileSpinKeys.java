/*
 * Tracks spin angles on three axes for each projectile. Each advance call steps them by spin speed
 * times projectile speed, and angle interpolates between the last two values. A weak map holds the
 * angles, so entries do not keep projectiles alive.
 */
package bin.cnpcplus.common;

import java.util.Map;
import java.util.WeakHashMap;

import noppes.npcs.entity.EntityProjectile;

public final class ProjectileSpinKeys {
	public static final String[] NBT_KEYS = { "CNPCPlusSpinSpeed", "CNPCPlusSpinSpeedY",
			"CNPCPlusSpinSpeedZ" };
	private static final Map<EntityProjectile, float[]> ANGLES = new WeakHashMap<EntityProjectile, float[]>();

	private ProjectileSpinKeys() {
	}

	/**
	 * Non-finite values become 0; others are limited to the range ±1000, so 1500 becomes 1000.
	 */
	public static float clamp(float value) {
		return Float.isFinite(value)
				? Math.max(-1000.0f, Math.min(1000.0f, value))
				: 0.0f;
	}

	public static boolean configured(EntityProjectile projectile) {
		for (int axis = 0; axis < 3; ++axis) {
			if (((IRangedSpinAccess) projectile).cnpcplus$getSpinSpeed(axis) != 0.0f) {
				return true;
			}
		}
		return false;
	}

	public static void advance(EntityProjectile projectile) {
		// Slots 0 to 2 hold the current angles and slots 3 to 5 the previous ones.
		float[] values = ANGLES.computeIfAbsent(projectile, ignored -> new float[6]);
		for (int axis = 0; axis < 3; ++axis) {
			// The previous angle is wrapped mod 360 before stepping. With a current angle of 350
			// and a step of 20, the result is 350 and 370; the next call gives 10 and 30.
			values[axis + 3] = values[axis] % 360.0f;
			values[axis] = values[axis + 3]
					+ ((IRangedSpinAccess) projectile).cnpcplus$getSpinSpeed(axis)
							* projectile.getSpeed();
		}
	}

	/**
	 * Returns 0 when the projectile has never advanced. partialTicks is clamped to the range 0 to
	 * 1.
	 */
	public static float angle(EntityProjectile projectile, int axis, float partialTicks) {
		float[] values = ANGLES.get(projectile);
		if (values == null) {
			return 0.0f;
		}
		return values[axis + 3] + (values[axis] - values[axis + 3])
				* Math.max(0.0f, Math.min(1.0f, partialTicks));
	}
}
