// Stand-in for the host class noppes.npcs.config.TrueTypeFont, written from this project's calls, not the host's code.
package noppes.npcs.config;

// Measures every character with the same advance; drawing does nothing.
public class TrueTypeFont {
    private final int advance = 6;
    private final int lineHeight = 10;

    public int width(String text) {
        return text == null ? 0 : text.length() * advance;
    }

    public int height() {
        return lineHeight;
    }

    public void draw(String text, float x, float y, int color) {
    }
}
