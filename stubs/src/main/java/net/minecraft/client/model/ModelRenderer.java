// Stand-in for the host class net.minecraft.client.model.ModelRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.model;

// postRender carries the name the project's layer-transform mixin targets.
public class ModelRenderer {

    public ModelRenderer(ModelBase model) {
    }

    public void postRender(float scale) {
    }

    public void func_78794_c(float scale) {
    }
}
