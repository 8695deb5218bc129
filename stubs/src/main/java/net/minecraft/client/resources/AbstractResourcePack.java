// Stand-in for the host class net.minecraft.client.resources.AbstractResourcePack, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

// resourcePackFile is the field name the project's accessor mixin names.
public abstract class AbstractResourcePack implements IResourcePack {
    protected final File resourcePackFile;

    public AbstractResourcePack(File resourcePackFile) {
        this.resourcePackFile = resourcePackFile;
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
        return this.resourcePackFile.getName();
    }
}
