// Stand-in for the host class net.minecraft.client.shader.ShaderLoader, written from this project's calls, not the host's code.
package net.minecraft.client.shader;

public class ShaderLoader {
    private final String fileName;

    /**
     * Holds only the file name; the host also keeps the shader type and compiled shader id.
     */
    public ShaderLoader(String fileName) {
        this.fileName = fileName;
    }

    public String func_148055_a() {
        return fileName;
    }
}
