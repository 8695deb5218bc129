// Stand-in for the host class net.minecraftforge.registries.ForgeRegistry, written from this project's calls, not the host's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** Names to entries in registration order; a name can be registered once. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Class<V> type;
    private final Map<String, V> entries = new LinkedHashMap<>();

    public ForgeRegistry(Class<V> type) {
        this.type = type;
    }

    public Class<V> getRegistrySuperType() {
        return type;
    }

    /**
     * No numeric ids are assigned and the registry never locks, unlike Forge, which rejects
     * additions once it is frozen.
     */
    public synchronized void register(V value) {
        if (value == null) throw new NullPointerException("Can't register a null entry");
        ResourceLocation name = ((IForgeRegistryEntry<?>) value).getRegistryName();
        if (name == null) throw new NullPointerException("Can't register an entry without a registry name: " + value);
        String key = name.toString();
        if (entries.containsKey(key)) throw new IllegalArgumentException("The name " + key + " has been registered twice");
        entries.put(key, value);
    }

    @SafeVarargs
    public final void registerAll(V... values) {
        for (V value : values) register(value);
    }

    public synchronized boolean containsKey(ResourceLocation key) {
        return key != null && entries.containsKey(key.toString());
    }

    public synchronized V getValue(ResourceLocation key) {
        // A missing name gives null here, where Forge returns the registry's default value.
        return key == null ? null : entries.get(key.toString());
    }

    public synchronized ResourceLocation getKey(V value) {
        for (Map.Entry<String, V> e : entries.entrySet()) {
            if (e.getValue() == value) return new ResourceLocation(e.getKey());
        }
        return null;
    }

    public synchronized Collection<V> getValuesCollection() {
        return new ArrayList<>(entries.values());
    }

    public Iterator<V> iterator() {
        return getValuesCollection().iterator();
    }
}
