// Stand-in for the host class net.minecraft.client.renderer.block.model.IBakedModel, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.block.model;

/**
 * Declares none of Minecraft's model queries.
 */
public interface IBakedModel {
}
