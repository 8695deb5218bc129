package bin.cnpcplus.common;

import java.util.function.Consumer;

import net.minecraft.entity.EntityLivingBase;

public final class ExplosionDamageEffects {
	/**
	 * Each thread has its own value, so setting it on one thread never affects another.
	 */
	public static final ThreadLocal<Consumer<EntityLivingBase>> CURRENT = new ThreadLocal<Consumer<EntityLivingBase>>();

	private ExplosionDamageEffects() {
	}
}
