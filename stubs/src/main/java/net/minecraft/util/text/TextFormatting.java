// Stand-in for the host class net.minecraft.util.text.TextFormatting, written from this project's calls, not the host's code.
package net.minecraft.util.text;

/**
 * The host's lookups by name, character or color index are absent from this enum.
 */
public enum TextFormatting {
    BLACK('0', false), DARK_BLUE('1', false), DARK_GREEN('2', false), DARK_AQUA('3', false), DARK_RED('4', false),
    DARK_PURPLE('5', false), GOLD('6', false), GRAY('7', false), DARK_GRAY('8', false), BLUE('9', false),
    GREEN('a', false), AQUA('b', false), RED('c', false), LIGHT_PURPLE('d', false), YELLOW('e', false), WHITE('f', false),
    OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true), RESET('r', false);

    private final boolean fancy;
    private final String controlString;

    TextFormatting(char code, boolean fancy) {
        this.fancy = fancy;
        this.controlString = "\u00a7" + code;
    }

    public boolean func_96302_c() {
        return !fancy && this != RESET;
    }

    @Override
    public String toString() {
        return controlString;
    }
}
