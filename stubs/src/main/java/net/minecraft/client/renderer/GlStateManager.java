// Stand-in for the host class net.minecraft.client.renderer.GlStateManager, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

// GL state calls do nothing here. glDrawArrays, callList, glBegin, glEnd, glNewList and glEndList carry
// the names the project's draw-hook mixin targets; clear the name its depth-clear mixin targets.
public class GlStateManager {

    public static void func_179082_a(float red, float green, float blue, float alpha) {
    }

    public static void func_179083_b(int x, int y, int width, int height) {
    }

    public static void func_179084_k() {
    }

    public static void func_179085_a(int light) {
    }

    public static void func_179089_o() {
    }

    public static void func_179090_x() {
    }

    public static void func_179091_B() {
    }

    public static void func_179094_E() {
    }

    public static void func_179096_D() {
    }

    public static void func_179097_i() {
    }

    public static void func_179098_w() {
    }

    public static void func_179101_C() {
    }

    public static void func_179103_j(int mode) {
    }

    public static void func_179104_a(int face, int mode) {
    }

    public static void func_179106_n() {
    }

    public static void func_179108_z() {
    }

    public static void func_179109_b(float x, float y, float z) {
    }

    public static void func_179110_a(java.nio.FloatBuffer matrix) {
    }

    public static void func_179112_b(int srcFactor, int dstFactor) {
    }

    public static void func_179114_b(float angle, float x, float y, float z) {
    }

    public static void func_179118_c() {
    }

    public static void func_179119_h() {
    }

    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    public static void func_179121_F() {
    }

    public static void func_179122_b(int light) {
    }

    public static void func_179126_j() {
    }

    public static void func_179127_m() {
    }

    public static void func_179128_n(int mode) {
    }

    public static void func_179129_p() {
    }

    public static void func_179130_a(double left, double right, double bottom, double top, double zNear, double zFar) {
    }

    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    public static void func_179132_a(boolean flag) {
    }

    public static void func_179133_A() {
    }

    public static void func_179135_a(boolean red, boolean green, boolean blue, boolean alpha) {
    }

    public static void func_179137_b(double x, double y, double z) {
    }

    public static void func_179138_g(int texture) {
    }

    public static void func_179139_a(double x, double y, double z) {
    }

    public static void func_179140_f() {
    }

    public static void func_179141_d() {
    }

    public static void func_179142_g() {
    }

    public static void func_179143_c(int depthFunc) {
    }

    public static void func_179144_i(int texture) {
    }

    public static void func_179145_e() {
    }

    public static void func_179147_l() {
    }

    public static void func_179150_h(int texture) {
    }

    public static void func_179151_a(double depth) {
    }

    public static void func_179152_a(float x, float y, float z) {
    }

    public static void glDrawArrays(int mode, int first, int count) {
    }

    public static void callList(int list) {
    }

    public static void glBegin(int mode) {
    }

    public static void glEnd() {
    }

    public static void glNewList(int list, int mode) {
    }

    public static void glEndList() {
    }

    public static void clear(int mask) {
    }

    public static void func_179086_m(int mask) {
    }

    private static int nextTexture = 1;

    public static int func_179146_y() {
        return nextTexture++;
    }
}
