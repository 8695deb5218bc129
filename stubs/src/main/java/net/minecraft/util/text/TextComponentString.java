// Stand-in for the host class net.minecraft.util.text.TextComponentString, written from this project's calls, not the host's code.
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String field_150267_b;

    public TextComponentString(String text) {
        this.field_150267_b = text;
    }

    public String func_150261_e() {
        return field_150267_b;
    }

    public TextComponentString func_150259_f() {
        TextComponentString copy = new TextComponentString(field_150267_b);
        copyInto(copy);
        return copy;
    }
}
