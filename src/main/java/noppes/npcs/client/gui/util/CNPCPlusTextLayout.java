/*
 * Rebuilds a text container's wrapped lines from styled rows, reads line offsets through untyped
 * handles, and pushes undo snapshots for a text area.
 */
package noppes.npcs.client.gui.util;

import bin.cnpcplus.text.StyledText;

import noppes.npcs.config.TrueTypeFont;

public final class CNPCPlusTextLayout {
    private CNPCPlusTextLayout() {
    }

    public static void wrap(TextContainer container, TrueTypeFont font, int contentWidth, int maxHeight) {
        container.lines.clear();
        StyledText styled = new StyledText(container.text, "");
        // Rows are measured with the font against the content width minus 10.
        for (StyledText.Row row : styled.rows(contentWidth - 10, font::width)) {
            // A row ending at a newline or at the end of the text also covers one trailing position
            int lineBreakLength = row.end == container.text.length() || container.text.charAt(row.end) == '\n' ? 1 : 0;
            container.lines.add(container.new LineData(row.text, row.start, row.end + lineBreakLength));
        }
        container.linesCount = container.lines.size();
        container.totalHeight = container.linesCount * container.lineHeight;
        // Integer division: lineHeight 12 and maxHeight 30 give 2, and any maxHeight under 12
        // still gives 1.
        container.visibleLines = Math.max(1, maxHeight / container.lineHeight);
    }

    public static int start(Object line) {
        return ((TextContainer.LineData) line).start;
    }

    public static int end(Object line) {
        TextContainer.LineData data = (TextContainer.LineData) line;
        // Measured as start plus text length, not from the end offset passed in wrap.
        return data.start + data.text.length();
    }

    public static Object recordUndo(GuiTextArea area, int cursor) {
        GuiTextArea.UndoData data = area.new UndoData(area.text, cursor);
        area.undoList.add(data);
        // A new edit drops any pending redo steps.
        area.redoList.clear();
        return data;
    }
}
