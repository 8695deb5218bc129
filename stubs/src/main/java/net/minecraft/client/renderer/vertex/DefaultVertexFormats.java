// Stand-in for the host class net.minecraft.client.renderer.vertex.DefaultVertexFormats, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /**
     * Both formats are empty objects with no vertex elements, unlike the host's.
     */
    public static final VertexFormat field_181706_f = new VertexFormat();
    public static final VertexFormat field_181707_g = new VertexFormat();
}
