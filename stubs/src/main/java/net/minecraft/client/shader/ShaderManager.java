// Stand-in for the host class net.minecraft.client.shader.ShaderManager, written from this project's calls, not the host's code.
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

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

// Reads the program description (shaders/program/<name>.json) for its samplers and uniforms; no GL
// program is built. The field names shaderUniforms, samplerNames, shaderSamplers, currentProgram and
// staticShaderManager are the ones the project's accessor mixin names.
public class ShaderManager {
    private static ShaderManager staticShaderManager;
    private static int currentProgram;
    private static int nextProgram = 1;
    private final Map<String, Object> shaderSamplers = new HashMap<String, Object>();
    private final List<String> samplerNames = new ArrayList<String>();
    private final List<ShaderUniform> shaderUniforms = new ArrayList<ShaderUniform>();
    private final ShaderUniform defaultUniform = new ShaderUniform("dummy", 4, 1, this);
    private final int program;
    private final ShaderLoader fragmentShaderLoader;

    public ShaderManager(IResourceManager resourceManager, String programName) throws IOException {
        ResourceLocation name = new ResourceLocation(programName);
        ResourceLocation file = new ResourceLocation(name.func_110624_b(), "shaders/program/" + name.func_110623_a() + ".json");
        JsonObject json;
        try (IResource resource = resourceManager.func_110536_a(file);
             Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
            json = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader program " + file, e);
        }
        if (json.has("samplers")) {
            for (JsonElement sampler : json.getAsJsonArray("samplers")) {
                String samplerName = sampler.getAsJsonObject().get("name").getAsString();
                this.samplerNames.add(samplerName);
                this.shaderSamplers.put(samplerName, null);
            }
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                String type = uniform.get("type").getAsString();
                int count = uniform.get("count").getAsInt();
                int code = type.equals("int") ? 0 : type.equals("float") ? 4 : type.startsWith("matrix")
                        ? (type.endsWith("2x2") ? 8 : type.endsWith("3x3") ? 9 : type.endsWith("4x4") ? 10 : -1) : -1;
                // The uniform's values list is not read, so no uniform gets the starting values
                // the host sets from it.
                if (count > 1 && count <= 4 && code < 8) code += count - 1;
                this.shaderUniforms.add(new ShaderUniform(uniform.get("name").getAsString(), code, count, this));
            }
        }
        // A missing fragment entry gives an empty name here, whereas the host rejects the program;
        // the vertex shader is not read at all.
        this.fragmentShaderLoader = new ShaderLoader(json.has("fragment") ? json.get("fragment").getAsString() : "");
        // Ids come from a counter starting at 1, not from a linked GL program as in the host.
        this.program = nextProgram++;
    }

    /**
     * Empty; the host deletes the GL program and its shaders.
     */
    public void func_147988_a() {
    }

    public void func_147992_a(String name, Object sampler) {
        this.shaderSamplers.put(name, sampler);
    }

    public ShaderUniform func_147991_a(String name) {
        for (ShaderUniform uniform : this.shaderUniforms) {
            if (uniform.name().equals(name)) return uniform;
        }
        return null;
    }

    public ShaderUniform func_147984_b(String name) {
        ShaderUniform uniform = this.func_147991_a(name);
        return uniform == null ? this.defaultUniform : uniform;
    }

    public ShaderLoader func_147994_f() {
        return this.fragmentShaderLoader;
    }

    public int func_147986_h() {
        return this.program;
    }
}
