// Stand-in for the host class net.minecraftforge.client.ForgeHooksClient, written from this project's calls, not the host's code.
package net.minecraftforge.client;

import net.minecraft.client.renderer.RenderGlobal;

// dispatchRenderLast carries the name the project's frame-hook mixin targets.
public class ForgeHooksClient {

    public static void dispatchRenderLast(RenderGlobal context, float partialTicks) {
    }
}
