// Stand-in for the host class net.minecraft.util.text.TextComponentBase, written from this project's calls, not the host's code.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<>();
    private Style field_150250_b;

    public ITextComponent func_150257_a(ITextComponent sibling) {
        sibling.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(sibling);
        return this;
    }

    public List<ITextComponent> func_150253_a() {
        return field_150264_a;
    }

    public ITextComponent func_150258_a(String text) {
        return func_150257_a(new TextComponentString(text));
    }

    public ITextComponent func_150255_a(Style style) {
        this.field_150250_b = style;
        for (ITextComponent sibling : field_150264_a) sibling.func_150256_b().func_150221_a(func_150256_b());
        return this;
    }

    public Style func_150256_b() {
        if (field_150250_b == null) {
            field_150250_b = new Style();
            for (ITextComponent sibling : field_150264_a) sibling.func_150256_b().func_150221_a(field_150250_b);
        }
        return field_150250_b;
    }

    public final String func_150260_c() {
        StringBuilder sb = new StringBuilder(func_150261_e());
        for (ITextComponent sibling : field_150264_a) sb.append(sibling.func_150260_c());
        return sb.toString();
    }

    public final String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        String own = func_150261_e();
        if (!own.isEmpty()) sb.append(func_150256_b().func_150218_j()).append(own).append(TextFormatting.RESET);
        for (ITextComponent sibling : field_150264_a) sb.append(sibling.func_150254_d());
        return sb.toString();
    }

    protected void copyInto(TextComponentBase copy) {
        copy.field_150250_b = null;
        if (field_150250_b != null) {
            // The host copies the style's own possibly unset fields and its parent link; here each
            // resolved value, inherited ones included, is fixed in the copy.
            copy.func_150256_b().func_150238_a(field_150250_b.func_150215_a()).func_150227_a(field_150250_b.func_150223_b())
                    .func_150217_b(field_150250_b.func_150242_c()).func_150228_d(field_150250_b.func_150234_e())
                    .func_150225_c(field_150250_b.func_150236_d()).func_150237_e(field_150250_b.func_150233_f());
        }
        for (ITextComponent sibling : field_150264_a) copy.func_150257_a(sibling.func_150259_f());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + func_150260_c() + "}";
    }
}
