// Stand-in for the host class net.minecraft.client.resources.IReloadableResourceManager, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

/**
 * Declares only listener registration; the host interface also declares reloading with a new pack
 * list.
 */
public interface IReloadableResourceManager extends IResourceManager {
    void func_110542_a(IResourceManagerReloadListener listener);
}
