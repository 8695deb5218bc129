// Stand-in for the host class net.minecraft.client.renderer.RenderHelper, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

public class RenderHelper {

    /**
     * Lighting is left unchanged here.
     */
    public static void func_74518_a() {
    }

    public static void func_74520_c() {
    }
}
