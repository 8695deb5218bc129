// Stand-in for the host class net.minecraftforge.registries.NamespacedWrapper, written from this project's calls, not the host's code.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

/** The vanilla registry view of a Forge registry: lookups and additions go to the Forge registry. */
public class NamespacedWrapper<V> extends RegistryNamespaced<ResourceLocation, V> {
    private final IForgeRegistry<V> delegate;

    public NamespacedWrapper(IForgeRegistry<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public V func_82594_a(ResourceLocation key) {
        return delegate.getValue(key);
    }

    @Override
    public ResourceLocation func_177774_c(V value) {
        return delegate.getKey(value);
    }

    @Override
    public void func_82595_a(ResourceLocation key, V value) {
        IForgeRegistryEntry<?> entry = (IForgeRegistryEntry<?>) value;
        if (entry.getRegistryName() == null) entry.setRegistryName(key);
        if (!delegate.containsKey(key)) delegate.register(value);
        super.func_82595_a(key, value);
    }

    @Override
    public Set<ResourceLocation> func_148742_b() {
        Set<ResourceLocation> keys = new LinkedHashSet<>();
        for (V value : delegate) keys.add(delegate.getKey(value));
        return keys;
    }

    @Override
    public boolean func_148741_d(ResourceLocation key) {
        return delegate.containsKey(key);
    }

    @Override
    public Iterator<V> iterator() {
        return delegate.iterator();
    }
}
