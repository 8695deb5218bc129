// Stand-in for the host class net.minecraft.client.shader.ShaderGroup, written from this project's calls, not the host's code.
package net.minecraft.client.shader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

// Reads a post chain (targets and passes) into framebuffers and passes; rendering does nothing.
public class ShaderGroup {
    private final Framebuffer mainFramebuffer;
    private final IResourceManager resourceManager;
    private final List<Shader> field_148031_d = new ArrayList<Shader>();
    private final Map<String, Framebuffer> mapFramebuffers = new HashMap<String, Framebuffer>();

    public ShaderGroup(TextureManager textureManager, IResourceManager resourceManager, Framebuffer main, ResourceLocation location)
            throws IOException, JsonSyntaxException {
        this.resourceManager = resourceManager;
        this.mainFramebuffer = main;
        this.func_152765_a(textureManager, location);
    }

    public void func_152765_a(TextureManager textureManager, ResourceLocation location) throws IOException, JsonSyntaxException {
        JsonObject json;
        try (IResource resource = this.resourceManager.func_110536_a(location);
             Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
            json = new JsonParser().parse(reader).getAsJsonObject();
        }
        if (json.has("targets")) {
            for (JsonElement target : json.getAsJsonArray("targets")) {
                if (target.isJsonObject()) {
                    JsonObject value = target.getAsJsonObject();
                    int width = value.has("width") ? value.get("width").getAsInt() : this.mainFramebuffer.field_147622_a;
                    int height = value.has("height") ? value.get("height").getAsInt() : this.mainFramebuffer.field_147620_b;
                    this.mapFramebuffers.put(value.get("name").getAsString(), new Framebuffer(width, height, true));
                } else {
                    this.mapFramebuffers.put(target.getAsString(), new Framebuffer(this.mainFramebuffer.field_147622_a, this.mainFramebuffer.field_147620_b, true));
                }
            }
        }
        if (json.has("passes")) {
            // Only the program name and the in and out targets are read; the host also reads each
            // pass's aux targets and uniform values.
            for (JsonElement element : json.getAsJsonArray("passes")) {
                JsonObject pass = element.getAsJsonObject();
                Framebuffer in = target(pass.get("intarget").getAsString());
                Framebuffer out = target(pass.get("outtarget").getAsString());
                this.field_148031_d.add(new Shader(this.resourceManager, pass.get("name").getAsString(), in, out));
            }
        }
    }

    private Framebuffer target(String name) {
        if (name.equals("minecraft:main")) return this.mainFramebuffer;
        Framebuffer framebuffer = this.mapFramebuffers.get(name);
        if (framebuffer == null) throw new JsonSyntaxException("Unknown render target " + name);
        return framebuffer;
    }

    public void func_148021_a() {
        for (Framebuffer framebuffer : this.mapFramebuffers.values()) framebuffer.func_147608_a();
        for (Shader shader : this.field_148031_d) shader.func_148043_c().func_147988_a();
        this.field_148031_d.clear();
    }

    public void func_148026_a(int width, int height) {
        // Every named target is resized here, unlike the host, which resizes only targets that
        // took the main framebuffer's size.
        for (Framebuffer framebuffer : this.mapFramebuffers.values()) framebuffer.func_147613_a(width, height);
    }

    public void func_148018_a(float partialTicks) {
    }
}
