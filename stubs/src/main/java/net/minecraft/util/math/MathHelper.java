// Stand-in for the host class net.minecraft.util.math.MathHelper, written from this project's calls, not the host's code.
package net.minecraft.util.math;

public class MathHelper {
    public static int func_76128_c(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int func_76143_f(double value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }
}
