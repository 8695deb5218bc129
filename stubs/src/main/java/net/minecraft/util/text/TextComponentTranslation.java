// Stand-in for the host class net.minecraft.util.text.TextComponentTranslation, written from this project's calls, not the host's code.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private final String field_150276_d;
    private final Object[] field_150277_e;

    public TextComponentTranslation(String key, Object... args) {
        this.field_150276_d = key;
        this.field_150277_e = args;
    }

    /**
     * The host parses the format itself and keeps the styles of component arguments; here
     * String.format receives flattened text.
     */
    public String func_150261_e() {
        Object[] args = new Object[field_150277_e.length];
        for (int i = 0; i < args.length; i++) {
            Object a = field_150277_e[i];
            args[i] = a instanceof ITextComponent ? ((ITextComponent) a).func_150260_c() : a;
        }
        return I18n.func_74837_a(field_150276_d, args);
    }

    public TextComponentTranslation func_150259_f() {
        TextComponentTranslation copy = new TextComponentTranslation(field_150276_d, field_150277_e.clone());
        copyInto(copy);
        return copy;
    }
}
