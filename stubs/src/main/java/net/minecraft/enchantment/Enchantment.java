// Stand-in for the host class net.minecraft.enchantment.Enchantment, written from this project's calls, not the host's code.
package net.minecraft.enchantment;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public abstract class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b = new RegistryNamespaced<>();

    protected String field_77350_z = "";

    public static Enchantment func_185262_c(int id) {
        return field_185264_b.func_148754_a(id);
    }

    public static int func_185258_b(Enchantment enchantment) {
        return field_185264_b.func_148757_b(enchantment);
    }

    /**
     * Every enchantment here uses this one formula, so level 3 gives 31; the host's enchantment
     * classes override it with their own.
     */
    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public boolean func_190936_d() {
        return false;
    }

    private static void register(int id, String key, String name, boolean curse) {
        Enchantment enchantment = curse ? new Enchantment() {
            @Override
            public boolean func_190936_d() {
                return true;
            }
        } : new Enchantment() {
        };
        enchantment.field_77350_z = name;
        enchantment.setRegistryName(new ResourceLocation(key));
        field_185264_b.func_177775_a(id, enchantment.getRegistryName(), enchantment);
    }

    // Registers the vanilla enchantments, as the host does at start-up.
    private static void func_185257_f() {
        register(0, "protection", "protect.all", false);
        register(1, "fire_protection", "protect.fire", false);
        register(2, "feather_falling", "protect.fall", false);
        register(3, "blast_protection", "protect.explosion", false);
        register(4, "projectile_protection", "protect.projectile", false);
        register(5, "respiration", "oxygen", false);
        register(6, "aqua_affinity", "waterWorker", false);
        register(7, "thorns", "thorns", false);
        register(8, "depth_strider", "waterWalker", false);
        register(9, "frost_walker", "frostWalker", false);
        register(10, "binding_curse", "binding_curse", true);
        register(16, "sharpness", "damage.all", false);
        register(17, "smite", "damage.undead", false);
        register(18, "bane_of_arthropods", "damage.arthropods", false);
        register(19, "knockback", "knockback", false);
        register(20, "fire_aspect", "fire", false);
        register(21, "looting", "lootBonus", false);
        register(22, "sweeping", "sweeping", false);
        register(32, "efficiency", "digging", false);
        register(33, "silk_touch", "untouching", false);
        register(34, "unbreaking", "durability", false);
        register(35, "fortune", "lootBonusDigger", false);
        register(48, "power", "arrowDamage", false);
        register(49, "punch", "arrowKnockback", false);
        register(50, "flame", "arrowFire", false);
        register(51, "infinity", "arrowInfinite", false);
        register(61, "luck_of_the_sea", "lootBonusFishing", false);
        register(62, "lure", "fishingSpeed", false);
        register(70, "mending", "mending", false);
        register(71, "vanishing_curse", "vanishing_curse", true);
    }

    static {
        // This runs when the class is first used here; the host registers these from its bootstrap
        // instead.
        func_185257_f();
    }
}
