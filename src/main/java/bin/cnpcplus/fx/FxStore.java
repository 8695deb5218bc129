/*
 * Keeps effect lists and a follow flag per game object in weak-keyed maps, so entries disappear
 * once the object is garbage-collected. Both are moved to and from NBT under the names given by
 * the constants. Every map access goes through synchronized methods, put stores a normalized
 * unmodifiable copy, and get never returns null.
 */
package bin.cnpcplus.fx;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

/** Attaches effect data to live game objects; configurations are copied before storage. */
public final class FxStore {
    public static final String DEATH = "CNPCPlusDeathFx";
    public static final String PROJECTILE = "CNPCPlusProjectileFx";
    public static final String PROJECTILE_FOLLOW = "CNPCPlusProjectileFollow";
    private static final Map<Object, List<FxConfig>> DATA = new WeakHashMap<>();
    private static final Map<Object, Boolean> FOLLOW = new WeakHashMap<>();

    private FxStore() {
    }

    public static synchronized List<FxConfig> get(Object key) {
        List<FxConfig> value = DATA.get(key);
        return value == null ? Collections.emptyList() : value;
    }

    public static synchronized void put(Object key, List<FxConfig> value) {
        List<FxConfig> copy = FxConfig.copy(value);
        // An empty or fully filtered list removes the key instead of storing an empty entry.
        if (copy.isEmpty()) {
            DATA.remove(key);
        } else
            DATA.put(key, Collections.unmodifiableList(copy));
    }

    public static synchronized boolean follow(Object key) {
        return Boolean.TRUE.equals(FOLLOW.get(key));
    }

    public static synchronized void follow(Object key, boolean value) {
        // Only true is stored, so a false flag and a missing key read the same.
        if (value) FOLLOW.put(key, Boolean.TRUE);
        else FOLLOW.remove(key);
    }

    public static void read(Object key, NBTTagCompound c, String name) {
        put(key, FxConfig.read(c.func_150295_c(name, Constants.NBT.TAG_COMPOUND)));
    }

    public static void write(Object key, NBTTagCompound c, String name) {
        List<FxConfig> value = get(key);
        // An empty list removes the tag, so no stale effect data stays in the compound.
        if (value.isEmpty()) c.func_82580_o(name);
        else c.func_74782_a(name, FxConfig.write(value));
    }

    public static void readFollow(Object key, NBTTagCompound c) {
        follow(key, c.func_74767_n(PROJECTILE_FOLLOW));
    }

    public static void writeFollow(Object key, NBTTagCompound c) {
        if (follow(key)) c.func_74757_a(PROJECTILE_FOLLOW, true);
        else c.func_82580_o(PROJECTILE_FOLLOW);
    }
}
