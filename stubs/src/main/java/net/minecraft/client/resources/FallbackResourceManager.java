// Stand-in for the host class net.minecraft.client.resources.FallbackResourceManager, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

// The packs of one namespace; later packs win.
public class FallbackResourceManager implements IResourceManager {
    protected final List<IResourcePack> field_110540_a = new ArrayList<IResourcePack>();

    public void func_110538_a(IResourcePack pack) {
        this.field_110540_a.add(pack);
    }

    public Set<String> func_135055_a() {
        return Collections.emptySet();
    }

    public IResource func_110536_a(ResourceLocation location) throws IOException {
        for (int i = this.field_110540_a.size() - 1; i >= 0; i--) {
            IResourcePack pack = this.field_110540_a.get(i);
            if (pack.func_110589_b(location)) return new PackResource(pack, location);
        }
        throw new FileNotFoundException(location.toString());
    }

    public List<IResource> func_135056_b(ResourceLocation location) throws IOException {
        List<IResource> resources = new ArrayList<IResource>();
        for (IResourcePack pack : this.field_110540_a) {
            if (pack.func_110589_b(location)) resources.add(new PackResource(pack, location));
        }
        if (resources.isEmpty()) throw new FileNotFoundException(location.toString());
        return resources;
    }

    private static final class PackResource implements IResource {
        private final IResourcePack pack;
        private final ResourceLocation location;
        private final InputStream stream;

        PackResource(IResourcePack pack, ResourceLocation location) throws IOException {
            this.pack = pack;
            this.location = location;
            this.stream = pack.func_110590_a(location);
        }

        public ResourceLocation func_177241_a() {
            return location;
        }

        public InputStream func_110527_b() {
            return stream;
        }

        public boolean func_110528_c() {
            return pack.func_110589_b(new ResourceLocation(location.func_110624_b(), location.func_110623_a() + ".mcmeta"));
        }

        /**
         * Always null here; the host parses the named section from the resource's .mcmeta file.
         */
        public <T extends IMetadataSection> T func_110526_a(String sectionName) {
            return null;
        }

        public String func_177240_d() {
            return pack.func_130077_b();
        }

        public void close() throws IOException {
            stream.close();
        }
    }
}
