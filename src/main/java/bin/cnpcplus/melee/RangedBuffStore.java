package bin.cnpcplus.melee;

import bin.cnpcplus.common.ExplosionDamageEffects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.api.constants.PotionEffectType;
import noppes.npcs.entity.EntityProjectile;
import noppes.npcs.entity.data.DataRanged;

/**
 * Ranged buff list: potion registry name -> {amplifier, seconds}, up to
 * {@link #MAX_ENTRIES} entries. The list is kept off-instance, keyed by the
 * {@link DataRanged} while editing and by the projectile once fired, so editing
 * a buff never changes a projectile already shot. The legacy single effect of
 * {@link DataRanged} can be migrated into this list.
 */
public final class RangedBuffStore {

    public static final String NBT_KEY = "CNPCPlusRangedBuffs";
    public static final int MAX_ENTRIES = 32;
    public static final int MAX_AMPLIFIER = 255;
    public static final int MAX_SECONDS = 99999;

    /**
     * Reserved key for the fire buff: sets the victim on fire for the stored
     * seconds instead of applying a potion effect. Handled explicitly in
     * {@link #apply}.
     */
    public static final String FIRE_KEY = "cnpcplus:fire";

    //off-instance storage: key is the DataRanged (live editing) or the
    //projectile (fired snapshot)
    private static final Map<Object, Map<String, int[]>> BUFFS = new WeakHashMap<>();

    /**
     * One lock guards BUFFS and every map stored in it. WeakHashMap is not thread-safe, and an
     * entry disappears once its key object is collected.
     */
    private static final Object LOCK = new Object();

    private RangedBuffStore() {}

    /** Creates an explosion during which every damaged living victim receives the projectile's buffs. */
    public static Explosion explode(EntityProjectile projectile, World world, Entity source, double x, double y,
            double z, float strength, boolean fire, boolean terrain) {
        // The outer handler is saved and restored in finally, so nested explosions each get their
        // own handler and it is restored even if the explosion throws.
        Consumer<EntityLivingBase> previous = ExplosionDamageEffects.CURRENT.get();
        ExplosionDamageEffects.CURRENT.set(victim -> {
            // Buffs are applied only on the server side of the world.
            if (!world.field_72995_K) apply(projectile, victim);
        });
        try {
            return world.func_72885_a(source, x, y, z, strength, fire, terrain);
        } finally {
            //restore the outer handler, if any
            if (previous == null) ExplosionDamageEffects.CURRENT.remove();
            else ExplosionDamageEffects.CURRENT.set(previous);
        }
    }

    /** Moves the legacy single effect into the buff list and clears the legacy fields. */
    public static void migrateLegacy(DataRanged ranged) {
        int type = ranged.getEffectType();
        // Type 0 means there is no legacy effect, and the legacy fields are left untouched.
        if (type == 0) return;
        // Type 1 is fire. Other types map to a potion; an unmapped type yields null, so nothing is
        // moved but the legacy fields are still cleared. An existing entry for the same key wins
        // over the legacy values.
        String key = type == 1 ? FIRE_KEY : nameOf(PotionEffectType.getMCType(type));
        if (key != null && !get(ranged).containsKey(key)) {
            put(ranged, key, ranged.getEffectStrength(), ranged.getEffectTime());
        }
        ranged.setEffect(0, 0, 5);
    }

    // ------------------------------------------------------------------
    // Live (editing) store
    // ------------------------------------------------------------------

    /** The live buffs of an owner, created on first access. */
    public static Map<String, int[]> get(Object ranged) {
        // A null owner gets a throwaway map that is never stored, so writes to it are lost.
        if (ranged == null) return new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, int[]> map = BUFFS.get(ranged);
            if (map == null) {
                map = new LinkedHashMap<>();
                BUFFS.put(ranged, map);
            }
            return map;
        }
    }

    /** Existing live map or null, without creating one. */
    public static Map<String, int[]> peek(Object ranged) {
        if (ranged == null) return null;
        synchronized (LOCK) {
            return BUFFS.get(ranged);
        }
    }

    /** Replace/insert one live buff, honouring the cap. */
    public static void put(DataRanged ranged, String key, int amp, int seconds) {
        if (ranged == null || key == null || key.isEmpty()) return;
        Map<String, int[]> map = get(ranged);
        synchronized (LOCK) {
            // The cap blocks only new keys; replacing an existing key is always allowed.
            if (!map.containsKey(key) && map.size() >= MAX_ENTRIES) return;
            map.put(key, new int[]{clampAmplifier(amp), clampSeconds(seconds)});
        }
    }

    public static void remove(DataRanged ranged, String key) {
        Map<String, int[]> map = peek(ranged);
        if (map == null || key == null) return;
        synchronized (LOCK) {
            map.remove(key);
        }
    }

    public static void clear(DataRanged ranged) {
        Map<String, int[]> map = peek(ranged);
        if (map == null) return;
        synchronized (LOCK) {
            map.clear();
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    public static int clampAmplifier(int amp) {
        if (amp < 0) return 0;
        return Math.min(amp, MAX_AMPLIFIER);
    }

    public static int clampSeconds(int seconds) {
        // At least 1 second, so no buff has zero duration. The 99999 cap keeps seconds * 20
        // (1,999,980 ticks) inside an int.
        if (seconds < 1) return 1;
        return Math.min(seconds, MAX_SECONDS);
    }

    /** Null for unknown or malformed ids (never throws). */
    public static Potion resolve(String key) {
        if (key == null || key.isEmpty()) return null;
        try {
            // A malformed id can make the ResourceLocation constructor throw; an unknown id gives
            // null.
            return Potion.field_188414_b.func_82594_a(new ResourceLocation(key));
        } catch (Exception e) {
            return null;
        }
    }

    public static String nameOf(Potion potion) {
        if (potion == null) return null;
        ResourceLocation key = Potion.field_188414_b.func_177774_c(potion);
        return key == null ? null : key.toString();
    }

    public static boolean isFire(String key) {
        return FIRE_KEY.equals(key);
    }

    // ------------------------------------------------------------------
    // Projectile snapshot and application
    // ------------------------------------------------------------------

    /** Copy the ranged's current buffs onto a projectile, or drop the
     * projectile's list if there are none. */
    public static void snapshot(DataRanged ranged, EntityProjectile projectile) {
        synchronized (LOCK) {
            // Without live buffs, any stale list on the projectile is dropped. Otherwise the
            // arrays are cloned, so later edits never reach a projectile already fired.
            Map<String, int[]> live = BUFFS.get(ranged);
            if (live == null || live.isEmpty()) {
                BUFFS.remove(projectile);
                return;
            }
            Map<String, int[]> copy = new LinkedHashMap<>();
            for (Map.Entry<String, int[]> entry : live.entrySet()) {
                copy.put(entry.getKey(), entry.getValue().clone());
            }
            BUFFS.put(projectile, copy);
        }
    }

    /** Apply the stored buffs of an owner to the living target. */
    public static void apply(Object owner, EntityLivingBase target) {
        // The owner may be a projectile or a DataRanged; both are keys in the same store.
        if (owner == null || target == null) return;

        Map<String, int[]> buffs = peek(owner);
        synchronized (LOCK) {
            if (buffs == null || buffs.isEmpty()) {
                return;
            }
            for (Map.Entry<String, int[]> entry : buffs.entrySet()) {
                int[] value = entry.getValue();
                if (value == null || value.length < 2) continue;
                if (isFire(entry.getKey())) {
                    // Fire takes seconds directly and ignores the amplifier; potions take ticks,
                    // so 5 seconds becomes 100 ticks.
                    target.func_70015_d(clampSeconds(value[1]));
                    continue;
                }
                Potion potion = resolve(entry.getKey());
                if (potion != null) {
                    target.func_70690_d(new PotionEffect(potion, clampSeconds(value[1]) * 20, clampAmplifier(value[0])));
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    /** Serialise a store under {@link #NBT_KEY}; empties are removed. */
    public static void write(Object ranged, NBTTagCompound compound) {
        if (compound == null) return;
        Map<String, int[]> buffs = peek(ranged);
        if (buffs == null || buffs.isEmpty()) {
            // An empty store removes the key, so reading it back drops the store rather than
            // leaving an empty one.
            compound.func_82580_o(NBT_KEY);
            return;
        }
        NBTTagList list = new NBTTagList();
        synchronized (LOCK) {
            for (Map.Entry<String, int[]> entry : buffs.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) continue;
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74778_a("Effect", entry.getKey());
                tag.func_74768_a("Amp", clampAmplifier(entry.getValue()[0]));
                tag.func_74768_a("Seconds", clampSeconds(entry.getValue()[1]));
                list.func_74742_a(tag);
            }
        }
        compound.func_74782_a(NBT_KEY, list);
    }

    /** Rebuild a store from {@link #NBT_KEY} (replaces the current contents).
     * An absent key drops the store. */
    public static void read(Object ranged, NBTTagCompound compound) {
        if (ranged == null || compound == null) return;
        // 9 is the NBT list tag id. A missing key, or one holding another tag type, drops the
        // store.
        if (!compound.func_150297_b(NBT_KEY, 9)) {
            synchronized (LOCK) {
                BUFFS.remove(ranged);
            }
            return;
        }
        Map<String, int[]> map = get(ranged);
        synchronized (LOCK) {
            map.clear();
            if (!compound.func_150297_b(NBT_KEY, 9)) return;
            NBTTagList list = compound.func_150295_c(NBT_KEY, Constants.NBT.TAG_COMPOUND);
            // At most MAX_ENTRIES entries are read and the rest are ignored. A duplicate key
            // overwrites the earlier entry without adding to the count.
            for (int i = 0; i < list.func_74745_c() && map.size() < MAX_ENTRIES; i++) {
                NBTTagCompound tag = list.func_150305_b(i);
                String key = tag.func_74779_i("Effect");
                // Entries whose Effect string is empty are skipped.
                if (key == null || key.isEmpty()) continue;
                map.put(key, new int[]{
                        clampAmplifier(tag.func_74762_e("Amp")),
                        clampSeconds(tag.func_74762_e("Seconds"))});
            }
        }
    }

    /** Ordered snapshot of the current keys. */
    public static List<String> keys(DataRanged ranged) {
        // Returns a separate list, so callers can iterate it while the store changes.
        Map<String, int[]> map = peek(ranged);
        List<String> out = new ArrayList<>();
        if (map == null) return out;
        synchronized (LOCK) {
            out.addAll(map.keySet());
        }
        return out;
    }
}
