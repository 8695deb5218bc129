// Stand-in for the host class net.minecraft.world.border.WorldBorder, written from this project's calls, not the host's code.
package net.minecraft.world.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double diameter = 6.0E7D;
    private int worldSize = 29999984;

    public double func_177726_b() {
        return Math.max(centerX - diameter / 2.0D, -worldSize);
    }

    public double func_177736_c() {
        return Math.max(centerZ - diameter / 2.0D, -worldSize);
    }

    public double func_177728_d() {
        return Math.min(centerX + diameter / 2.0D, worldSize);
    }

    public double func_177733_e() {
        return Math.min(centerZ + diameter / 2.0D, worldSize);
    }

    public void func_177739_c(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void func_177750_a(double newSize) {
        // No border listener hears of the new size here, unlike Minecraft, which notifies each
        // one.
        this.diameter = newSize;
    }
}
