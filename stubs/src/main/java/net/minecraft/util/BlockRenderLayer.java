// Stand-in for the host class net.minecraft.util.BlockRenderLayer, written from this project's calls, not the host's code.
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT
}
