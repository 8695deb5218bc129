// Stand-in for the host class net.minecraft.client.renderer.OpenGlHelper, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

// No GL context here: shaders and framebuffers count as unsupported, and GL calls do nothing.
public class OpenGlHelper {
    public static boolean field_148824_g;
    public static int field_153198_e = 0x8D40;
    public static int field_153199_f = 0x8D41;
    public static int field_153200_g = 0x8CE0;
    public static int field_153201_h = 0x8D00;
    public static int field_153202_i = 0x8CD5;
    public static int field_153207_o = 0x8B82;
    public static int field_77478_a = 0x84C0;
    public static int field_77476_b = 0x84C1;
    private static int nextObject = 1;

    public static boolean func_148822_b() {
        return false;
    }

    public static void func_148821_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    public static void func_153161_d(int program) {
    }

    public static void func_153163_f(int location, int value) {
    }

    public static int func_153165_e() {
        // Framebuffer names come from a counter that starts at 1 and never reuses one.
        return nextObject++;
    }

    public static String func_153166_e(int program, int maxLength) {
        return "";
    }

    public static int func_153167_i(int target) {
        // Reports the fixed field_153202_i for every target instead of asking GL, as Minecraft
        // does.
        return field_153202_i;
    }

    public static void func_153171_g(int target, int framebuffer) {
    }

    public static void func_153174_h(int framebuffer) {
    }

    public static int func_153175_a(int program, int name) {
        return 0;
    }

    public static void func_153176_h(int target, int renderbuffer) {
    }

    public static void func_153188_a(int target, int attachment, int textureTarget, int texture, int level) {
    }

    public static int func_153194_a(int program, CharSequence name) {
        // Always -1, which is what GL returns for a uniform that is not found.
        return -1;
    }

    public static void func_176072_g(int target, int buffer) {
    }

    public static void func_77473_a(int texture) {
    }
}
