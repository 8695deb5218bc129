// Stand-in for the host class net.minecraft.client.resources.IResourcePack, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/**
 * Lacks the host's pack metadata and pack image methods.
 */
public interface IResourcePack {
    InputStream func_110590_a(ResourceLocation location) throws IOException;

    boolean func_110589_b(ResourceLocation location);

    Set<String> func_110587_b();

    String func_130077_b();
}
