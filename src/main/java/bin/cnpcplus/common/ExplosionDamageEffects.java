package bin.cnpcplus.common;

import java.util.function.Consumer;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

public final class ExplosionDamageEffects {
	/**
	 * Each thread has its own value, so setting it on one thread never affects another.
	 */
	public static final ThreadLocal<Consumer<EntityLivingBase>> CURRENT = new ThreadLocal<Consumer<EntityLivingBase>>();

	private ExplosionDamageEffects() {
	}

	/**
	 * Damages an entity as an explosion does, then hands it to CURRENT when it is living and the
	 * hit landed. Without a CURRENT value this is the plain hit.
	 */
	public static boolean damage(Entity entity, DamageSource source, float amount) {
		boolean hit = entity.func_70097_a(source, amount);
		Consumer<EntityLivingBase> effects = CURRENT.get();
		if (hit && effects != null && entity instanceof EntityLivingBase) {
			effects.accept((EntityLivingBase) entity);
		}
		return hit;
	}
}
