// Stand-in for the host class net.minecraft.util.text.ITextComponent, written from this project's calls, not the host's code.
package net.minecraft.util.text;

import java.util.List;

/**
 * Unlike the host interface, this one does not extend Iterable.
 */
public interface ITextComponent {
    ITextComponent func_150255_a(Style style);

    Style func_150256_b();

    ITextComponent func_150258_a(String text);

    ITextComponent func_150257_a(ITextComponent sibling);

    String func_150261_e();

    String func_150260_c();

    String func_150254_d();

    List<ITextComponent> func_150253_a();

    ITextComponent func_150259_f();
}
