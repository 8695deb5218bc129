// Stand-in for the host class net.minecraft.client.shader.Framebuffer, written from this project's calls, not the host's code.
package net.minecraft.client.shader;

import net.minecraft.client.renderer.GlStateManager;

// Without framebuffer support only the sizes are kept; the GL object ids stay -1.
public class Framebuffer {
    public int field_147622_a;
    public int field_147620_b;
    public int field_147621_c;
    public int field_147618_d;
    public int field_147616_f = -1;
    public int field_147617_g = -1;

    public Framebuffer(int width, int height, boolean useDepth) {
        this.func_147613_a(width, height);
    }

    public void func_147613_a(int width, int height) {
        this.func_147608_a();
        this.field_147621_c = width;
        this.field_147618_d = height;
        this.field_147622_a = width;
        this.field_147620_b = height;
    }

    public void func_147608_a() {
        this.field_147617_g = -1;
        this.field_147616_f = -1;
    }

    public void func_147604_a(float red, float green, float blue, float alpha) {
    }

    public void func_147610_a(boolean viewport) {
    }

    // Clears colour and depth (GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT).
    public void func_147614_f() {
        // Clears the bound target only; the host binds this framebuffer first and sets the clear
        // colour that the ignored setter stores.
        GlStateManager.func_179086_m(16640);
    }
}
