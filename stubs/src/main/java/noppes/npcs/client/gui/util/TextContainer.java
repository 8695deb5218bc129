// Stand-in for the host class noppes.npcs.client.gui.util.TextContainer, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.util.ArrayList;
import java.util.List;

import noppes.npcs.config.TrueTypeFont;

public class TextContainer {
    public String text;
    public List<LineData> lines = new ArrayList<>();
    public List<int[]> makeup = new ArrayList<>();
    public int lineHeight = 10;
    public int totalHeight;
    public int visibleLines = 1;
    public int linesCount;

    public TextContainer(String text) {
        this.text = text == null ? "" : text;
    }

    // Wraps each paragraph at spaces (or mid-word when a word is too long) to width - 10.
    public void init(TrueTypeFont font, int width, int height) {
        lineHeight = font == null || font.height() <= 0 ? 10 : font.height();
        lines.clear();
        int max = width - 10;
        int start = 0;
        while (start <= text.length()) {
            int newline = text.indexOf('\n', start);
            int paragraphEnd = newline < 0 ? text.length() : newline;
            int lineStart = start;
            while (true) {
                int end = paragraphEnd;
                if (font != null && font.width(text.substring(lineStart, end)) > max) {
                    end = lineStart + 1;
                    while (end < paragraphEnd && font.width(text.substring(lineStart, end + 1)) <= max) end++;
                    int space = text.lastIndexOf(' ', end - 1);
                    if (end < paragraphEnd && space >= lineStart && space + 1 < end) end = space + 1;
                }
                boolean last = end >= paragraphEnd;
                lines.add(new LineData(text.substring(lineStart, end), lineStart, last ? end + 1 : end));
                if (last) break;
                lineStart = end;
            }
            if (newline < 0) break;
            start = newline + 1;
        }
        linesCount = lines.size();
        totalHeight = linesCount * lineHeight;
        visibleLines = Math.max(height / lineHeight, 1);
    }

    /**
     * Empty in this stub, so no colour makeup is ever added; the mod's version scans the text as
     * code and fills makeup.
     */
    public void formatCodeText() {
    }

    public void addMakeUp(int start, int end, char color, int level) {
        makeup.add(new int[] {start, end, color, level});
    }

    public class LineData {
        public String text;
        public int start;
        public int end;

        public LineData(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }
}
