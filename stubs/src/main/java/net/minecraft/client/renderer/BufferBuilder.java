// Stand-in for the host class net.minecraft.client.renderer.BufferBuilder, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

// Accepts vertices and keeps none.
public class BufferBuilder {

    /**
     * Minecraft throws if building has already started; here a repeated call passes.
     */
    public void func_181668_a(int mode, VertexFormat format) {
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
        return this;
    }

    public void func_181675_d() {
    }
}
