// Stand-in for the host class net.minecraft.client.renderer.EntityRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraftforge.client.ForgeHooksClient;

public class EntityRenderer {

    /**
     * Renders no frame here, unlike Minecraft's world and screen pass.
     */
    public void func_181560_a(float partialTicks, long nanoTime) {
    }

    // The world is not drawn; only Forge's render-last event is dispatched.
    private void func_175068_a(int pass, float partialTicks, long finishTimeNano) {
        ForgeHooksClient.dispatchRenderLast(null, partialTicks);
    }
}
