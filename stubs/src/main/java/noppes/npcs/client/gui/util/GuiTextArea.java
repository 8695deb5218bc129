// Stand-in for the host class noppes.npcs.client.gui.util.GuiTextArea, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import noppes.npcs.config.TrueTypeFont;

import org.lwjgl.input.Keyboard;

public class GuiTextArea extends Gui {
    private static TrueTypeFont font = new TrueTypeFont();

    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active = false;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean clicked = false;
    public boolean clickScrolling = false;
    public String text = null;
    public List<UndoData> undoList = new ArrayList<>();
    public List<UndoData> redoList = new ArrayList<>();
    private TextContainer container;
    private ITextChangeListener listener;
    private int cursorPosition = 0;
    private int startSelection = 0;
    private int endSelection = 0;
    private int scrolledLine = 0;

    public GuiTextArea(int id, int x, int y, int width, int height, String text) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        setText(text);
    }

    public void setListener(ITextChangeListener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return enabled && visible;
    }

    public String getText() {
        return text;
    }

    // A change of text records the previous text for undo and drops the redo history.
    public void setText(String text) {
        text = text == null ? "" : text.replace("\r", "");
        if (this.text != null && !this.text.equals(text)) {
            undoList.add(new UndoData(this.text, cursorPosition));
            redoList.clear();
        }
        updateText(text);
    }

    private void updateText(String text) {
        boolean changed = !text.equals(this.text);
        this.text = text;
        container = new TextContainer(text);
        container.init(font, width, height);
        cursorPosition = Math.min(cursorPosition, text.length());
        startSelection = Math.min(startSelection, text.length());
        endSelection = Math.min(endSelection, text.length());
        scrolledLine = Math.max(0, Math.min(scrolledLine, container.linesCount - container.visibleLines));
        if (changed && listener != null) listener.textUpdate(text);
    }

    public String getSelectionBeforeText() {
        return text.substring(0, startSelection);
    }

    public String getSelectionAfterText() {
        return text.substring(endSelection);
    }

    private void addText(String added) {
        int at = startSelection;
        setText(getSelectionBeforeText() + added + getSelectionAfterText());
        setCursor(at + added.length(), false);
    }

    private void setCursor(int position, boolean select) {
        position = Math.max(0, Math.min(position, text.length()));
        if (select) {
            int anchor = cursorPosition == startSelection ? endSelection : startSelection;
            startSelection = Math.min(anchor, position);
            endSelection = Math.max(anchor, position);
        } else {
            startSelection = position;
            endSelection = position;
        }
        cursorPosition = position;
    }

    /**
     * Handles only undo, redo, left, right, backspace, delete, enter and printable characters in
     * this stub, unlike the host area, which also handles keys such as up and down and clipboard
     * copy and paste.
     */
    public void keyTyped(char c, int key) {
        if (!active || !isEnabled()) return;
        if (GuiScreen.func_146271_m() && (key == Keyboard.KEY_Z || key == Keyboard.KEY_Y)) {
            List<UndoData> from = key == Keyboard.KEY_Z ? undoList : redoList;
            List<UndoData> to = key == Keyboard.KEY_Z ? redoList : undoList;
            if (from.isEmpty()) return;
            UndoData data = from.remove(from.size() - 1);
            to.add(new UndoData(text, cursorPosition));
            updateText(data.text);
            setCursor(data.cursorPosition, false);
            return;
        }
        if (key == Keyboard.KEY_LEFT) setCursor(cursorPosition - 1, GuiScreen.func_146272_n());
        else if (key == Keyboard.KEY_RIGHT) setCursor(cursorPosition + 1, GuiScreen.func_146272_n());
        else if (key == Keyboard.KEY_BACK) {
            if (startSelection == endSelection && startSelection > 0) startSelection--;
            addText("");
        } else if (key == Keyboard.KEY_DELETE) {
            if (startSelection == endSelection && endSelection < text.length()) endSelection++;
            addText("");
        } else if (key == Keyboard.KEY_RETURN) addText("\n");
        else if (c >= ' ' && c != 127) addText(Character.toString(c));
    }

    public boolean mouseClicked(int mouseX, int mouseY, int mouseButton) {
        active = isEnabled() && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        clicked = active && mouseButton == 0;
        return active;
    }

    /**
     * Draws only the visible lines of text in this stub, unlike the host area, which also draws
     * its frame, selection and cursor.
     */
    public void drawScreen(int mouseX, int mouseY) {
        if (!visible) return;
        for (int i = 0; i < container.visibleLines && scrolledLine + i < container.lines.size(); i++) {
            TextContainer.LineData line = container.lines.get(scrolledLine + i);
            font.draw(line.text, x + 1, y + 1 + i * container.lineHeight, 0xFFFFFF);
        }
    }

    public class UndoData {
        public String text;
        public int cursorPosition;

        public UndoData(String text, int cursorPosition) {
            this.text = text;
            this.cursorPosition = cursorPosition;
        }
    }
}
