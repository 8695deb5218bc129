// Stand-in for the host class net.minecraft.client.renderer.vertex.VertexFormat, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.vertex;

/**
 * Declares no elements or size, unlike the host class.
 */
public class VertexFormat {
}
