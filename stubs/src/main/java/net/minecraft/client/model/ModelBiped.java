// Stand-in for the host class net.minecraft.client.model.ModelBiped, written from this project's calls, not the host's code.
package net.minecraft.client.model;

public class ModelBiped extends ModelBase {
    /**
     * These parts have no boxes here, unlike Minecraft's sized head and arm.
     */
    public ModelRenderer field_78116_c = new ModelRenderer(this);
    public ModelRenderer field_178723_h = new ModelRenderer(this);
}
