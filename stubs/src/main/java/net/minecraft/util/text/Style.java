// Stand-in for the host class net.minecraft.util.text.Style, written from this project's calls, not the host's code.
package net.minecraft.util.text;

/**
 * Unlike the host, this stub has no click event, hover event or insertion, and no equals, hashCode
 * or copy methods, so styles compare by identity.
 */
public class Style {
    private Style parentStyle;
    private TextFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;
    private Boolean obfuscated;

    public TextFormatting func_150215_a() {
        return color == null ? getParent().func_150215_a() : color;
    }

    public boolean func_150223_b() {
        return bold == null ? getParent().func_150223_b() : bold;
    }

    public boolean func_150242_c() {
        return italic == null ? getParent().func_150242_c() : italic;
    }

    public boolean func_150236_d() {
        return strikethrough == null ? getParent().func_150236_d() : strikethrough;
    }

    public boolean func_150234_e() {
        return underlined == null ? getParent().func_150234_e() : underlined;
    }

    public boolean func_150233_f() {
        return obfuscated == null ? getParent().func_150233_f() : obfuscated;
    }

    public boolean func_150229_g() {
        return color == null && bold == null && italic == null && underlined == null && strikethrough == null && obfuscated == null;
    }

    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    public Style func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    public Style func_150217_b(Boolean italic) {
        this.italic = italic;
        return this;
    }

    public Style func_150225_c(Boolean strikethrough) {
        this.strikethrough = strikethrough;
        return this;
    }

    public Style func_150228_d(Boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Style func_150237_e(Boolean obfuscated) {
        this.obfuscated = obfuscated;
        return this;
    }

    public Style func_150221_a(Style parent) {
        this.parentStyle = parent;
        return this;
    }

    public String func_150218_j() {
        if (func_150229_g()) return parentStyle != null ? parentStyle.func_150218_j() : "";
        StringBuilder sb = new StringBuilder();
        if (func_150215_a() != null) sb.append(func_150215_a());
        if (func_150223_b()) sb.append(TextFormatting.BOLD);
        if (func_150242_c()) sb.append(TextFormatting.ITALIC);
        if (func_150234_e()) sb.append(TextFormatting.UNDERLINE);
        if (func_150233_f()) sb.append(TextFormatting.OBFUSCATED);
        if (func_150236_d()) sb.append(TextFormatting.STRIKETHROUGH);
        return sb.toString();
    }

    private Style getParent() {
        return parentStyle == null ? ROOT_VALUES : parentStyle;
    }

    private static final Style ROOT_VALUES = new Style() {
        @Override
        public TextFormatting func_150215_a() {
            return null;
        }

        @Override
        public boolean func_150223_b() {
            return false;
        }

        @Override
        public boolean func_150242_c() {
            return false;
        }

        @Override
        public boolean func_150236_d() {
            return false;
        }

        @Override
        public boolean func_150234_e() {
            return false;
        }

        @Override
        public boolean func_150233_f() {
            return false;
        }
    };
}
