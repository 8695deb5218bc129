// Stand-in for the host class net.minecraft.block.material.Material, written from this project's calls, not the host's code.
package net.minecraft.block.material;

/**
 * Models only the liquid flag; every other host property of a material is absent.
 */
public class Material {
    public static final Material field_151579_a = new Material(false);
    public static final Material field_151575_d = new Material(false);
    public static final Material field_151576_e = new Material(false);
    public static final Material field_151573_f = new Material(false);
    public static final Material field_151574_g = new Material(false);
    public static final Material field_151587_i = new Material(true);
    public static final Material field_151581_o = new Material(false);
    public static final Material field_151570_A = new Material(false);

    private final boolean liquid;

    public Material(boolean liquid) {
        this.liquid = liquid;
    }

    public boolean func_76224_d() {
        return liquid;
    }
}
