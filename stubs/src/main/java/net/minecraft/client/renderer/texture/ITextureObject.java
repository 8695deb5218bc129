// Stand-in for the host class net.minecraft.client.renderer.texture.ITextureObject, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.texture;

/**
 * Declares only the id getter; the host interface also declares texture loading.
 */
public interface ITextureObject {
    int func_110552_b();
}
