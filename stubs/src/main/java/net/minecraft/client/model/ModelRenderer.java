// Stand-in for the host class net.minecraft.client.model.ModelRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.model;

public class ModelRenderer {

    public ModelRenderer(ModelBase model) {
    }

    /**
     * Applies no part transform here, unlike Minecraft's version.
     */
    public void func_78794_c(float scale) {
    }
}
