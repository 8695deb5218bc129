package bin.cnpcplus.shader.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.io.IOUtils;

/**
 * Resource manager wrapper that redirects shader programs using the vanilla
 * blit stages to the script blit program, adding the OutSize and
 * ColorModulate uniforms and the DiffuseSampler sampler when they are not
 * already declared.
 */
final class ScriptShaderResources implements IResourceManager {
    /**
     * Every call is forwarded here; only the returned resources may be replaced.
     */
    private final IResourceManager delegate;

    ScriptShaderResources(IResourceManager delegate) { this.delegate = delegate; }

    private IResource adapt(final ResourceLocation id, final IResource source)
            throws IOException {
        // For example, shaders/program/foo.json is parsed, while shaders/post/foo.json or a .fsh
        // file is returned untouched.
        if (!id.func_110623_a().startsWith("shaders/program/")
                || !id.func_110623_a().endsWith(".json"))
            return source;
        final byte[] data;
        // The pack name is read before the stream is consumed; the wrapper returns this value.
        final String packName = source.func_177240_d();
        try {
            final byte[] original = IOUtils.toByteArray(source.func_110527_b());
            final JsonObject json = new JsonParser().parse(new String(original,
                    StandardCharsets.UTF_8)).getAsJsonObject();
            boolean blit = false;
            // Each stage is checked on its own, so a program that uses blit for both vertex and
            // fragment has both replaced.
            for (String stage : new String[] { "vertex", "fragment" }) {
                if (json.has(stage)) {
                    String name = json.get(stage).getAsString();
                    if (name.equals("blit") || name.equals("minecraft:blit")) {
                        json.addProperty(stage, "cnpcplus:script_blit");
                        blit = true;
                    }
                }
            }
            // Programs without blit keep their exact original bytes instead of being serialized
            // again.
            if (!blit)
                data = original;
            else {
                // The array is put back under its key so a missing uniforms entry becomes a real
                // array in the output.
                final JsonArray uniforms = json.has("uniforms")
                        ? json.getAsJsonArray("uniforms") : new JsonArray();
                json.add("uniforms", uniforms);
                ensureUniform(uniforms, "OutSize", "float", 2, "[1,1]");
                ensureUniform(uniforms, "ColorModulate", "float", 4,
                        "[1,1,1,1]");
                final JsonArray samplers = json.has("samplers")
                        ? json.getAsJsonArray("samplers") : new JsonArray();
                json.add("samplers", samplers);
                boolean diffuse = false;
                // Each existing sampler must be an object with a string name; otherwise a
                // RuntimeException is thrown and handled by the catch below.
                for (JsonElement e : samplers)
                    diffuse |= e.getAsJsonObject().get("name").getAsString()
                            .equals("DiffuseSampler");
                if (!diffuse) {
                    final JsonObject sampler = new JsonObject();
                    sampler.addProperty("name", "DiffuseSampler");
                    samplers.add(sampler);
                }
                data = json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException error) {
            IOUtils.closeQuietly(source);
            throw error;
        }
        return new IResource() {
            public ResourceLocation func_177241_a() { return id; }
            public InputStream func_110527_b() {
                // A fresh stream over the same bytes is made on each call, so the content can be
                // read more than once.
                return new ByteArrayInputStream(data);
            }
            public boolean func_110528_c() { return source.func_110528_c(); }
            @SuppressWarnings("unchecked")
            public <T extends IMetadataSection> T func_110526_a(String name) {
                return (T) source.func_110526_a(name);
            }
            public String func_177240_d() { return packName; }
            public void close() throws IOException { source.close(); }
        };
    }

    /**
     * Adds nothing if any entry already has this name, even with a different type or count. For
     * example, OutSize becomes {"name":"OutSize","type":"float","count":2,"values":[1,1]}.
     */
    private static void ensureUniform(JsonArray array, String name, String type,
            int count, String values) {
        for (JsonElement e : array)
            if (e.getAsJsonObject().get("name").getAsString().equals(name))
                return;
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("type", type);
        u.addProperty("count", Integer.valueOf(count));
        u.add("values", new JsonParser().parse(values));
        array.add(u);
    }

    public Set<String> func_135055_a() { return delegate.func_135055_a(); }
    public IResource func_110536_a(ResourceLocation id) throws IOException {
        return adapt(id, delegate.func_110536_a(id));
    }
    /**
     * Every resource returned for the id is adapted, so each pack's copy gets the same rewrite.
     */
    public List<IResource> func_135056_b(ResourceLocation id) throws IOException {
        List<IResource> result = new ArrayList<IResource>();
        for (IResource resource : delegate.func_135056_b(id))
            result.add(adapt(id, resource));
        return result;
    }
}
