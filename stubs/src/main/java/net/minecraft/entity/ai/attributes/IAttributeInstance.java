// Stand-in for the host class net.minecraft.entity.ai.attributes.IAttributeInstance, written from this project's calls, not the host's code.
package net.minecraft.entity.ai.attributes;

public interface IAttributeInstance {
    IAttribute func_111123_a();

    double func_111125_b();

    void func_111128_a(double value);

    double func_111126_e();
}
