// Stand-in for the host class net.minecraft.potion.Potion, written from this project's calls, not the host's code.
package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Potion extends IForgeRegistryEntry.Impl<Potion> {
    public static final RegistryNamespaced<ResourceLocation, Potion> field_188414_b = new RegistryNamespaced<>();

    private boolean instant;
    private String field_76416_I = "";

    /**
     * Both arguments are dropped, whereas the host keeps them for its bad-effect and liquid-color
     * getters.
     */
    protected Potion(boolean isBadEffect, int liquidColor) {
    }

    public static Potion func_188412_a(int id) {
        return field_188414_b.func_148754_a(id);
    }

    public static int func_188409_a(Potion potion) {
        return field_188414_b.func_148757_b(potion);
    }

    public boolean func_76403_b() {
        return instant;
    }

    public Potion func_76390_b(String name) {
        this.field_76416_I = name;
        return this;
    }

    public String func_76393_a() {
        return field_76416_I;
    }

    private static void register(int id, String key, String name, boolean bad, boolean instant, int color) {
        Potion potion = new Potion(bad, color).func_76390_b(name);
        potion.instant = instant;
        potion.setRegistryName(new ResourceLocation(key));
        field_188414_b.func_177775_a(id, potion.getRegistryName(), potion);
        ForgeRegistries.POTIONS.register(potion);
    }

    // Registers the vanilla effects, as the host does at start-up.
    private static void func_188411_k() {
        // Each potion gets only its id, key, translation name and instant flag; the host also sets
        // icons, effectiveness and attribute modifiers, such as movement speed for speed.
        register(1, "speed", "effect.moveSpeed", false, false, 8171462);
        register(2, "slowness", "effect.moveSlowdown", true, false, 5926017);
        register(3, "haste", "effect.digSpeed", false, false, 14270531);
        register(4, "mining_fatigue", "effect.digSlowDown", true, false, 4866583);
        register(5, "strength", "effect.damageBoost", false, false, 9643043);
        register(6, "instant_health", "effect.heal", false, true, 16262179);
        register(7, "instant_damage", "effect.harm", true, true, 4393481);
        register(8, "jump_boost", "effect.jump", false, false, 2293580);
        register(9, "nausea", "effect.confusion", true, false, 5578058);
        register(10, "regeneration", "effect.regeneration", false, false, 13458603);
        register(11, "resistance", "effect.resistance", false, false, 10044730);
        register(12, "fire_resistance", "effect.fireResistance", false, false, 14981690);
        register(13, "water_breathing", "effect.waterBreathing", false, false, 3035801);
        register(14, "invisibility", "effect.invisibility", false, false, 8356754);
        register(15, "blindness", "effect.blindness", true, false, 2039587);
        register(16, "night_vision", "effect.nightVision", false, false, 2039713);
        register(17, "hunger", "effect.hunger", true, false, 5797459);
        register(18, "weakness", "effect.weakness", true, false, 4738376);
        register(19, "poison", "effect.poison", true, false, 5149489);
        register(20, "wither", "effect.wither", true, false, 3484199);
        register(21, "health_boost", "effect.healthBoost", false, false, 16284963);
        register(22, "absorption", "effect.absorption", false, false, 2445989);
        register(23, "saturation", "effect.saturation", false, true, 16262179);
        register(24, "glowing", "effect.glowing", false, false, 9740385);
        register(25, "levitation", "effect.levitation", true, false, 13565951);
        register(26, "luck", "effect.luck", false, false, 3381504);
        register(27, "unluck", "effect.unluck", true, false, 12624973);
    }

    static {
        func_188411_k();
    }
}
