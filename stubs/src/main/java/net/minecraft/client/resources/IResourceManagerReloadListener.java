// Stand-in for the host class net.minecraft.client.resources.IResourceManagerReloadListener, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager resourceManager);
}
