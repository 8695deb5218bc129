// Stand-in for the host class net.minecraft.client.renderer.EntityRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraftforge.client.ForgeHooksClient;

// updateCameraAndRender and renderWorldPass carry the names the project's frame-hook mixin targets.
public class EntityRenderer {

    public void updateCameraAndRender(float partialTicks, long nanoTime) {
    }

    private void renderWorldPass(int pass, float partialTicks, long finishTimeNano) {
    }

    // The world is not drawn; only Forge's render-last event is dispatched.
    private void func_175068_a(int pass, float partialTicks, long finishTimeNano) {
        ForgeHooksClient.dispatchRenderLast(null, partialTicks);
    }
}
