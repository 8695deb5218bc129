// Stand-in for the host class net.minecraft.client.renderer.texture.DynamicTexture, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

// Keeps its pixel array; uploading does nothing.
public class DynamicTexture extends AbstractTexture {
    private final int[] dynamicTextureData;

    public DynamicTexture(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), this.dynamicTextureData, 0, image.getWidth());
        this.func_110564_a();
    }

    /**
     * No GL storage is allocated here, unlike the host, which allocates a texture of this size.
     */
    public DynamicTexture(int width, int height) {
        this.dynamicTextureData = new int[width * height];
    }

    public void func_110564_a() {
    }

    public int[] func_110565_c() {
        return this.dynamicTextureData;
    }
}
