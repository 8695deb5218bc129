// Stand-in for the host class net.minecraft.entity.ai.attributes.RangedAttribute, written from this project's calls, not the host's code.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute implements IAttribute {
    private final String field_111115_a;
    private final double field_111117_b;
    private final double field_111120_a;
    private final double field_111118_b;

    /**
     * No range checks here; the game's class rejects a min above max or a default outside them.
     */
    public RangedAttribute(IAttribute parent, String name, double defaultValue, double min, double max) {
        this.field_111115_a = name;
        this.field_111117_b = defaultValue;
        this.field_111120_a = min;
        this.field_111118_b = max;
    }

    public String func_111108_a() {
        return field_111115_a;
    }

    public double func_111109_a(double value) {
        return Math.max(field_111120_a, Math.min(field_111118_b, value));
    }

    public double func_111110_b() {
        return field_111117_b;
    }

}
