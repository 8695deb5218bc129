// Stand-in for the host class net.minecraft.client.renderer.EntityRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

// updateCameraAndRender and renderWorldPass carry the names the project's frame-hook mixin targets.
public class EntityRenderer {

    public void updateCameraAndRender(float partialTicks, long nanoTime) {
    }

    private void renderWorldPass(int pass, float partialTicks, long finishTimeNano) {
    }
}
