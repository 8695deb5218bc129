// Stand-in for the host class net.minecraft.client.renderer.WorldVertexBufferUploader, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

// draw carries the name the project's vertex-upload mixin targets.
public class WorldVertexBufferUploader {

    public void draw(BufferBuilder buffer) {
    }
}
