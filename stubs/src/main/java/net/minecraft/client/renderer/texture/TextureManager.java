// Stand-in for the host class net.minecraft.client.renderer.texture.TextureManager, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

// Keeps the texture objects by location; binding a location not yet known registers a texture for it.
public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> mapTextureObjects = new HashMap<ResourceLocation, ITextureObject>();
    private final Map<String, Integer> mapTextureCounters = new HashMap<String, Integer>();

    public TextureManager(IResourceManager resourceManager) {
    }

    /**
     * Never binds a GL texture; the host also binds it.
     */
    public void func_110577_a(ResourceLocation location) {
        if (this.mapTextureObjects.get(location) == null) {
            this.func_110579_a(location, new AbstractTexture() {
            });
        }
    }

    /**
     * Registers without loading and always returns true; the host loads the texture first and
     * returns false when that fails.
     */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        this.mapTextureObjects.put(location, texture);
        return true;
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return this.mapTextureObjects.get(location);
    }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer count = this.mapTextureCounters.get(name);
        count = count == null ? 1 : count + 1;
        this.mapTextureCounters.put(name, count);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", name, count));
        this.func_110579_a(location, texture);
        return location;
    }

    public void func_147645_c(ResourceLocation location) {
        ITextureObject texture = this.mapTextureObjects.remove(location);
        if (texture instanceof AbstractTexture) ((AbstractTexture) texture).func_147631_c();
    }
}
