// Stand-in for the host class net.minecraft.util.registry.RegistryNamespaced, written from this project's calls, not the host's code.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Iteration here follows the inherited key map's insertion order; the host iterates values in
 * numeric id order.
 */
public class RegistryNamespaced<K, V> extends RegistrySimple<K, V> {
    protected final Map<V, K> field_148758_b = new IdentityHashMap<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();
    private final List<V> byId = new ArrayList<>();

    public void func_177775_a(int id, K key, V value) {
        while (byId.size() <= id) byId.add(null);
        byId.set(id, value);
        ids.put(value, id);
        func_82595_a(key, value);
    }

    @Override
    public void func_82595_a(K key, V value) {
        super.func_82595_a(key, value);
        field_148758_b.put(value, key);
    }

    public K func_177774_c(V value) {
        return field_148758_b.get(value);
    }

    public int func_148757_b(V value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    public V func_148754_a(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }
}
