// Stand-in for the host class net.minecraft.entity.ai.attributes.ModifiableAttributeInstance, written from this project's calls, not the host's code.
package net.minecraft.entity.ai.attributes;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final IAttribute field_111136_b;
    private double field_111132_f;

    public ModifiableAttributeInstance(IAttribute attribute) {
        this.field_111136_b = attribute;
        this.field_111132_f = attribute.func_111110_b();
    }

    public IAttribute func_111123_a() {
        return field_111136_b;
    }

    public double func_111125_b() {
        return field_111132_f;
    }

    public void func_111128_a(double value) {
        this.field_111132_f = value;
    }

    /**
     * No modifiers exist here, so this is the base value clamped to the range.
     */
    public double func_111126_e() {
        return field_111136_b.func_111109_a(field_111132_f);
    }
}
