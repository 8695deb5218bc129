// Stand-in for the host class net.minecraft.client.gui.FontRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import java.util.Arrays;
import java.util.List;

// Measures text without drawing: every character is 6 px wide, and a "§x" formatting code is 0.
public class FontRenderer {
    private static final int CHAR_WIDTH = 6;
    private static final String COLOR_CHARS = "0123456789abcdef";
    public int field_78288_b = 9;
    private final int[] colorCode = new int[16];

    public FontRenderer() {
        for (int i = 0; i < 16; i++) {
            int base = (i >> 3 & 1) * 85;
            int r = (i >> 2 & 1) * 170 + base;
            int g = (i >> 1 & 1) * 170 + base;
            int b = (i & 1) * 170 + base;
            if (i == 6) r += 85;
            colorCode[i] = (r & 255) << 16 | (g & 255) << 8 | b & 255;
        }
    }

    /**
     * Bold (§l) adds no width here; the host adds one pixel per bold character until a reset or
     * colour code.
     */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else if (c != '\u00a7') {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return (int) x + func_78256_a(text) + 1;
    }

    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        return (int) x + func_78256_a(text) + (dropShadow ? 1 : 0);
    }

    public void func_78279_b(String text, int x, int y, int wrapWidth, int color) {
    }

    public int func_175064_b(char c) {
        return colorCode[COLOR_CHARS.indexOf(c)];
    }

    public String func_78269_a(String text, int width) {
        return text.substring(0, fitLength(text, width, false));
    }

    public List<String> func_78271_c(String text, int wrapWidth) {
        return Arrays.asList(wrap(text, wrapWidth).split("\n"));
    }

    private String wrap(String text, int wrapWidth) {
        int end = fitLength(text, wrapWidth, true);
        if (end == 0 && !text.isEmpty() && text.charAt(0) != '\n') end = 1;
        if (text.length() <= end) return text;
        String line = text.substring(0, end);
        char next = text.charAt(end);
        boolean skip = next == ' ' || next == '\n';
        String rest = formatsOf(line) + text.substring(end + (skip ? 1 : 0));
        return line + "\n" + wrap(rest, wrapWidth);
    }

    // Length of the longest prefix within width; when breaking at words, ends at the last space.
    private int fitLength(String text, int width, boolean words) {
        int used = 0;
        int lastSpace = -1;
        int i = 0;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' && words) return i;
            if (c == '\u00a7') {
                if (i + 1 < text.length()) i++;
                continue;
            }
            if (c == ' ') lastSpace = i;
            if (used + CHAR_WIDTH > width) break;
            used += CHAR_WIDTH;
        }
        if (words && i != text.length() && lastSpace != -1 && lastSpace < i) return lastSpace;
        return i;
    }

    // The formatting codes still in force at the end of the text.
    private static String formatsOf(String text) {
        String formats = "";
        int i = text.indexOf('\u00a7');
        while (i != -1 && i + 1 < text.length()) {
            char c = Character.toLowerCase(text.charAt(i + 1));
            // A reset code clears the carried codes here; the host instead appends it after them,
            // and keeps the code's case where this lowercases it.
            if (COLOR_CHARS.indexOf(c) != -1 || c == 'r') {
                formats = c == 'r' ? "" : "\u00a7" + c;
            } else if (c >= 'k' && c <= 'o') {
                formats = formats + "\u00a7" + c;
            }
            i = text.indexOf('\u00a7', i + 2);
        }
        return formats;
    }
}
