// Stand-in for the host class net.minecraft.world.WorldProvider, written from this project's calls, not the host's code.
package net.minecraft.world;

public class WorldProvider {
    protected World field_76579_a;
    private int dimensionId;

    /**
     * Only stores the world here; Minecraft's also reads its terrain settings and runs init.
     */
    public final void func_76558_a(World world) {
        this.field_76579_a = world;
    }

    public int getDimension() {
        return dimensionId;
    }

    public void setDimension(int dimension) {
        this.dimensionId = dimension;
    }
}
