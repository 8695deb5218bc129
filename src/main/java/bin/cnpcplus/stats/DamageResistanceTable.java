/*
 * Stores a percent resistance per vanilla damage type for each `Resistances` object and uses it to
 * scale incoming damage. `TYPES` and `SOURCES` are parallel arrays: index i pairs a type id with
 * the damage-type string a `DamageSource` carries. `apply` maps a source to that index and scales
 * the damage. `read` and `write` move the table to and from NBT, and `read` falls back to older
 * per-category multipliers when the newer compound is absent. The per-object arrays live in a
 * weakly keyed map guarded by the class lock.
 */
package bin.cnpcplus.stats;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.Resistances;

public final class DamageResistanceTable {
    public static final float LIMIT = 100000F;
    public static final String[] TYPES = { "in_fire", "lightning_bolt", "on_fire", "lava", "hot_floor",
            "in_wall", "cramming", "drown", "starve", "cactus", "fall", "fly_into_wall", "out_of_world",
            "generic", "magic", "wither", "dragon_breath", "falling_block", "falling_anvil", "mob_attack",
            "player_attack", "arrow", "fireball", "thrown", "indirect_magic", "thorns", "explosion",
            "player_explosion", "fireworks" };
    private static final String[] SOURCES = { "inFire", "lightningBolt", "onFire", "lava", "hotFloor",
            "inWall", "cramming", "drown", "starve", "cactus", "fall", "flyIntoWall", "outOfWorld",
            "generic", "magic", "wither", "dragonBreath", "fallingBlock", "anvil", "mob", "player",
            "arrow", "fireball", "thrown", "indirectMagic", "thorns", "explosion", "explosion.player",
            "fireworks" };
    /**
     * Weak keys let an entry go when its `Resistances` object is otherwise unreferenced; access
     * runs through the synchronized `values` or a block on the class lock.
     */
    private static final Map<Resistances, float[]> VALUES = new WeakHashMap<>();

    private DamageResistanceTable() {}

    public static int index(String id) {
        // Accepts an optional "minecraft:" prefix on a lowercase path, e.g.
        // "minecraft:falling_anvil" resolves to index 18.
        if(id == null || !id.matches("(?:minecraft:)?[a-z0-9_]+")) throw new IllegalArgumentException("Not a vanilla damage type: " + id);
        String path = new ResourceLocation(id).func_110623_a();
        for(int i = 0; i < TYPES.length; i++) if(TYPES[i].equals(path)) return i;
        throw new IllegalArgumentException("Unknown vanilla 1.12.2 damage type: " + id);
    }

    public static int source(DamageSource source) {
        // A projectile whose type is "onFire" counts as fireball; other unmatched projectiles
        // count as arrow, and any other unmatched source gives -1.
        if(source.func_76352_a() && "onFire".equals(source.field_76373_n)) return index("fireball");
        for(int i = 0; i < SOURCES.length; i++) if(SOURCES[i].equals(source.field_76373_n)) return i;
        return source.func_76352_a() ? index("arrow") : -1;
    }

    public static float validate(float value) {
        // NaN and infinite values are rejected along with anything beyond ±LIMIT.
        if(!Float.isFinite(value) || Math.abs(value) > LIMIT) throw new IllegalArgumentException("Resistance must be -100000..100000 percent");
        return value;
    }
    /**
     * Creates a zeroed array on first use, so a table never set reads 0 percent for every type.
     */
    public static synchronized float[] values(Resistances resistance) { return VALUES.computeIfAbsent(resistance, key -> new float[TYPES.length]); }
    public static float get(Resistances resistance, String type) { return values(resistance)[index(type)]; }
    public static void set(Resistances resistance, String type, float value) { values(resistance)[index(type)] = validate(value); }

    /**
     * The damage left after the percent stored for the source's type: 50 halves it, -100 doubles
     * it and 100 or more blocks it. A source of no listed type (-1) keeps its damage.
     */
    public static float apply(Resistances resistance, DamageSource source, float damage) {
        int index = source(source);
        // E.g. 10 damage against a stored 25 gives 10 × 0.75 = 7.5; the max stops a resistance
        // above 100 from turning damage negative.
        return index < 0 ? damage : Math.max(0F, damage * (1F - values(resistance)[index] / 100F));
    }

    public static void read(Resistances resistance, NBTTagCompound tag) {
        float[] result = new float[TYPES.length];
        NBTTagCompound array = tag.func_74775_l("CNPCPlusDamageTypes");
        for(int i = 0; i < result.length; i++) {
            String type = TYPES[i];
            // Older data held one multiplier per group, for example generic, cramming,
            // falling_anvil and cactus all from `CNPCPlusGenericDamage`; tag type 99 matches any
            // numeric tag, and a missing key counts as 1.
            float legacy = type.equals("generic") || type.equals("cramming") || type.equals("falling_anvil")
                    || type.equals("cactus") ? (tag.func_150297_b("CNPCPlusGenericDamage", 99) ? tag.func_74760_g("CNPCPlusGenericDamage") : 1)
                    : type.equals("indirect_magic") || type.equals("thorns") || type.equals("magic")
                    || type.equals("lightning_bolt") ? (tag.func_150297_b("CNPCPlusMagicDamage", 99) ? tag.func_74760_g("CNPCPlusMagicDamage") : 1)
                    : type.equals("arrow") || type.equals("fireball") || type.equals("thrown")
                    ? (tag.func_150297_b("Arrow", 99) ? tag.func_74760_g("Arrow") : 1)
                    : type.equals("mob_attack") || type.equals("player_attack")
                    ? (tag.func_150297_b("Melee", 99) ? tag.func_74760_g("Melee") : 1)
                    : type.equals("explosion") || type.equals("player_explosion")
                    ? (tag.func_150297_b("Explosion", 99) ? tag.func_74760_g("Explosion") : 1) : 1;
            // When the newer compound exists it alone is used, and a type missing from it reads 0;
            // otherwise the multiplier becomes a percent as (m - 1) × 100, e.g. 1.5 gives 50.
            float value = tag.func_150297_b("CNPCPlusDamageTypes", Constants.NBT.TAG_COMPOUND) ? array.func_74760_g(type) : (legacy - 1) * 100;
            // Out-of-range values are clamped rather than rejected as in `validate`, and
            // non-finite ones become 0.
            result[i] = Float.isFinite(value) ? Math.max(-LIMIT, Math.min(LIMIT, value)) : 0;
        }
        // Replaces the whole array under the same lock that `values` holds.
        synchronized(DamageResistanceTable.class) { VALUES.put(resistance, result); }
        float knockback = tag.func_150297_b("Knockback", 99) ? tag.func_74760_g("Knockback") : 1;
        // Knockback defaults to 1, is clamped to -999..1001, and falls back to 1 when not finite.
        resistance.knockback = Float.isFinite(knockback) ? Math.max(-999F, Math.min(1001F, knockback)) : 1;
    }

    public static void write(Resistances resistance, NBTTagCompound tag) {
        NBTTagCompound array = new NBTTagCompound();
        float[] values = values(resistance);
        // Every type is written by name, so a later `read` finds the compound and ignores legacy
        // keys.
        for(int i = 0; i < TYPES.length; i++) array.func_74776_a(TYPES[i], values[i]);
        tag.func_74782_a("CNPCPlusDamageTypes", array);
        tag.func_82580_o("CNPCPlusGenericDamage"); tag.func_82580_o("CNPCPlusMagicDamage");
    }
}
