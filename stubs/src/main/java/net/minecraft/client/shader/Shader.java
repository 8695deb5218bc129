// Stand-in for the host class net.minecraft.client.shader.Shader, written from this project's calls, not the host's code.
package net.minecraft.client.shader;

import java.io.IOException;

import net.minecraft.client.resources.IResourceManager;

public class Shader {
    private final ShaderManager manager;
    public final Framebuffer field_148052_a;
    public final Framebuffer field_148050_b;

    public Shader(IResourceManager resourceManager, String programName, Framebuffer in, Framebuffer out) throws IOException {
        this.manager = new ShaderManager(resourceManager, programName);
        this.field_148052_a = in;
        this.field_148050_b = out;
    }

    public ShaderManager func_148043_c() {
        return manager;
    }

    /**
     * Empty here; the host draws this pass from the input framebuffer into the output one.
     */
    public void func_148042_a(float partialTicks) {
    }
}
