// Stand-in for the host class net.minecraft.network.datasync.EntityDataManager, written from this project's calls, not the host's code.
package net.minecraft.network.datasync;

import net.minecraft.entity.Entity;

import java.util.HashMap;
import java.util.Map;

public class EntityDataManager {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity field_187233_b;
    private final Map<Integer, Object> field_187234_c = new HashMap<>();

    public EntityDataManager(Entity entity) {
        this.field_187233_b = entity;
    }

    // Ids continue from the superclass's, so one entity never has two keys with the same id.
    public static synchronized <T> DataParameter<T> func_187226_a(Class<? extends Entity> type, DataSerializer<T> serializer) {
        // Ids have no upper bound here; the host throws above 254.
        int id = nextId(type);
        NEXT_ID.put(type, id + 1);
        return serializer.func_187161_a(id);
    }

    private static int nextId(Class<?> type) {
        if (NEXT_ID.containsKey(type)) return NEXT_ID.get(type);
        Class<?> parent = type.getSuperclass();
        return parent == null || parent == Object.class ? 0 : nextId(parent);
    }

    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (field_187234_c.containsKey(key.func_187155_a())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + "!");
        }
        field_187234_c.put(key.func_187155_a(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T func_187225_a(DataParameter<T> key) {
        if (!field_187234_c.containsKey(key.func_187155_a())) {
            throw new IllegalArgumentException("Unknown data parameter " + key.func_187155_a() + " on " + field_187233_b);
        }
        return (T) field_187234_c.get(key.func_187155_a());
    }

    /**
     * Stores the value without marking anything dirty for syncing, unlike the host, which flags
     * the entry when the value changes.
     */
    public <T> void func_187227_b(DataParameter<T> key, T value) {
        func_187225_a(key);
        field_187234_c.put(key.func_187155_a(), value);
    }

}
