// Stand-in for the host class net.minecraftforge.registries.IForgeRegistryEntry, written from this project's calls, not the host's code.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    abstract class Impl<T> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        /**
         * A name with no namespace gets minecraft here, where Forge prefixes the id of the mod
         * that is active.
         */
        @SuppressWarnings("unchecked")
        public final T setRegistryName(String name) {
            if (registryName != null) throw new IllegalStateException("Registry name already set: " + registryName);
            registryName = new ResourceLocation(name);
            return (T) this;
        }

        public final T setRegistryName(ResourceLocation name) {
            return setRegistryName(name.toString());
        }

        public final T setRegistryName(String namespace, String path) {
            return setRegistryName(new ResourceLocation(namespace, path));
        }

        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
