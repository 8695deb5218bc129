// Stand-in for the host class net.minecraft.client.resources.AbstractResourcePack, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

/**
 * Minecraft's AbstractResourcePack also reads the pack metadata and pack image, and this stub does
 * neither.
 */
public abstract class AbstractResourcePack implements IResourcePack {
    protected final File field_110597_b;

    public AbstractResourcePack(File field_110597_b) {
        this.field_110597_b = field_110597_b;
    }

    private static String locationToName(ResourceLocation location) {
        return String.format("%s/%s/%s", "assets", location.func_110624_b(), location.func_110623_a());
    }

    public InputStream func_110590_a(ResourceLocation location) throws IOException {
        return this.getInputStreamByName(locationToName(location));
    }

    public boolean func_110589_b(ResourceLocation location) {
        return this.hasResourceName(locationToName(location));
    }

    protected abstract InputStream getInputStreamByName(String name) throws IOException;

    protected abstract boolean hasResourceName(String name);

    public String func_130077_b() {
        return this.field_110597_b.getName();
    }
}
