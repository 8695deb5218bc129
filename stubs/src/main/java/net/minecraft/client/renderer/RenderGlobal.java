// Stand-in for the host class net.minecraft.client.renderer.RenderGlobal, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraft.util.math.AxisAlignedBB;

public class RenderGlobal {

    /**
     * Draws no box outline here.
     */
    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {
    }
}
