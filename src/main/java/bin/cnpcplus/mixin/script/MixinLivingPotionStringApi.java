/*
 * Adds to living-entity script wrappers an addPotionEffect overload that takes a potion registry
 * name. The name is checked, looked up in the Forge potion registry, and applied to or removed
 * from the wrapped entity.
 */
package bin.cnpcplus.mixin.script;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import noppes.npcs.api.CustomNPCsException;
import noppes.npcs.api.wrapper.EntityLivingBaseWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = EntityLivingBaseWrapper.class, remap = false)
public abstract class MixinLivingPotionStringApi
{
    @Unique
    public void addPotionEffect(String name, int duration, int strength, boolean hideParticles)
    {
        // Accepts a trimmed lowercase name with an optional namespace and colon; uppercase, spaces
        // or null are rejected before a ResourceLocation is built.
        if (name == null || !name.trim().matches("(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+"))
            throw new CustomNPCsException("Unknown potion effect: " + name);
        // Only well-formed registry names are looked up.
        Potion effect = ForgeRegistries.POTIONS.getValue(new ResourceLocation(name.trim()));
        // A well-formed name that is not registered fails the same way.
        if (effect == null) throw new CustomNPCsException("Unknown potion effect: " + name);
        EntityLivingBase entity = (EntityLivingBase) ((EntityLivingBaseWrapper) (Object) this).getMCEntity();
        // A duration of 0 or less removes the effect. Otherwise instant effects take duration
        // as-is, and others are capped at 1,000,000 seconds and converted to ticks, so 30 becomes
        // 600. Amplifier is clamped to 0..255, and particles show unless hidden.
        if (duration <= 0) entity.func_184589_d(effect);
        else entity.func_70690_d(new PotionEffect(effect, effect.func_76403_b() ? duration : Math.min(duration, 1000000) * 20,
                        Math.max(0, Math.min(255, strength)), false, !hideParticles));
    }
}
