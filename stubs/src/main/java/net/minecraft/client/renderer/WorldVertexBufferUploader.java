// Stand-in for the host class net.minecraft.client.renderer.WorldVertexBufferUploader, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

public class WorldVertexBufferUploader {

    /**
     * Uploads nothing here.
     */
    public void func_181679_a(BufferBuilder buffer) {
    }
}
