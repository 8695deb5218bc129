// Stand-in for the host class net.minecraftforge.client.ForgeHooksClient, written from this project's calls, not the host's code.
package net.minecraftforge.client;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

// dispatchRenderLast carries the name the project's frame-hook mixin targets.
public class ForgeHooksClient {

    public static void dispatchRenderLast(RenderGlobal context, float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(context, partialTicks));
    }
}
