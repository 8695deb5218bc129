// Stand-in for the host class net.minecraft.entity.ai.attributes.IAttribute, written from this project's calls, not the host's code.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {
    String func_111108_a();

    double func_111109_a(double value);

    double func_111110_b();

}
