// Stand-in for the host class net.minecraft.client.renderer.texture.AbstractTexture, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.renderer.GlStateManager;

public abstract class AbstractTexture implements ITextureObject {
    protected int field_110553_a = -1;

    public int func_110552_b() {
        if (this.field_110553_a == -1) this.field_110553_a = GlStateManager.func_179146_y();
        return this.field_110553_a;
    }

    /**
     * Only forgets the id; the host also deletes the GL texture.
     */
    public void func_147631_c() {
        this.field_110553_a = -1;
    }
}
