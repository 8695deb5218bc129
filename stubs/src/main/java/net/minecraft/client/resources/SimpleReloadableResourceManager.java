// Stand-in for the host class net.minecraft.client.resources.SimpleReloadableResourceManager, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

// The packs are the classpath roots that hold an assets folder, one pack per folder or jar.
public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final Map<String, FallbackResourceManager> field_110548_a = new HashMap<String, FallbackResourceManager>();
    private final List<IResourceManagerReloadListener> reloadListeners = new ArrayList<IResourceManagerReloadListener>();

    /**
     * The host starts with no packs and takes them from the client's pack list; here every
     * classpath root found now is added in class-loader order, so a later root's pack wins within
     * a namespace.
     */
    public SimpleReloadableResourceManager() {
        try {
            Enumeration<URL> roots = SimpleReloadableResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    this.addPack(new FolderResourcePack(new File(root.toURI()).getParentFile()));
                } else if ("jar".equals(root.getProtocol())) {
                    this.addPack(new FileResourcePack(new File(((JarURLConnection) root.openConnection()).getJarFileURL().toURI())));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Could not list the resource packs", e);
        }
    }

    private void addPack(IResourcePack pack) {
        for (String domain : pack.func_110587_b()) {
            FallbackResourceManager manager = this.field_110548_a.get(domain);
            if (manager == null) {
                manager = new FallbackResourceManager();
                this.field_110548_a.put(domain, manager);
            }
            manager.func_110538_a(pack);
        }
    }

    public Set<String> func_135055_a() {
        return this.field_110548_a.keySet();
    }

    public IResource func_110536_a(ResourceLocation location) throws IOException {
        IResourceManager manager = this.field_110548_a.get(location.func_110624_b());
        if (manager == null) throw new FileNotFoundException(location.toString());
        return manager.func_110536_a(location);
    }

    public List<IResource> func_135056_b(ResourceLocation location) throws IOException {
        IResourceManager manager = this.field_110548_a.get(location.func_110624_b());
        if (manager == null) throw new FileNotFoundException(location.toString());
        return manager.func_135056_b(location);
    }

    public void func_110542_a(IResourceManagerReloadListener listener) {
        this.reloadListeners.add(listener);
        listener.func_110549_a(this);
    }
}
