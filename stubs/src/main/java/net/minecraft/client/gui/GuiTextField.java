// Stand-in for the host class net.minecraft.client.gui.GuiTextField, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final int id;
    private final FontRenderer fontRenderer;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorCounter;
    private boolean enableBackgroundDrawing = true;
    private boolean canLoseFocus = true;
    private boolean isFocused;
    private boolean isEnabled = true;
    private int lineScrollOffset;
    private int field_146224_r;
    private int selectionEnd;
    private int enabledColor = 14737632;
    private boolean visible = true;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.id = id;
        this.fontRenderer = fontRenderer;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
        this.cursorCounter++;
    }

    public void func_146180_a(String value) {
        this.text = value.length() > this.maxStringLength ? value.substring(0, this.maxStringLength) : value;
        this.func_146202_e();
    }

    public String func_146179_b() {
        return this.text;
    }

    /**
     * Unlike Minecraft, no validator is checked before the text is replaced, and no responder is
     * told of the change.
     */
    public void func_146191_b(String value) {
        StringBuilder filtered = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (allowed(c)) filtered.append(c);
        }
        int start = Math.min(this.field_146224_r, this.selectionEnd);
        int end = Math.max(this.field_146224_r, this.selectionEnd);
        int room = this.maxStringLength - this.text.length() + (end - start);
        String insert = filtered.length() > room ? filtered.substring(0, Math.max(0, room)) : filtered.toString();
        this.text = this.text.substring(0, start) + insert + this.text.substring(end);
        this.func_146182_d(start - this.selectionEnd + insert.length());
    }

    public void func_146175_b(int count) {
        if (this.text.isEmpty()) return;
        if (this.selectionEnd != this.field_146224_r) {
            this.func_146191_b("");
            return;
        }
        boolean backwards = count < 0;
        int start = backwards ? this.field_146224_r + count : this.field_146224_r;
        int end = backwards ? this.field_146224_r : this.field_146224_r + count;
        String result = "";
        if (start >= 0) result = this.text.substring(0, start);
        if (end < this.text.length()) result = result + this.text.substring(end);
        this.text = result;
        if (backwards) this.func_146182_d(count);
    }

    public int func_175206_d() {
        return this.id;
    }

    public void func_146182_d(int count) {
        this.func_146190_e(this.selectionEnd + count);
    }

    public void func_146190_e(int position) {
        this.field_146224_r = Math.max(0, Math.min(this.text.length(), position));
        this.func_146199_i(this.field_146224_r);
    }

    public void func_146196_d() {
        this.func_146190_e(0);
    }

    public void func_146202_e() {
        this.func_146190_e(this.text.length());
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!this.isFocused) return false;
        // Ctrl combinations are not handled here. Minecraft's field also selects all, copies, cuts
        // and pastes with Ctrl+A, C, X and V, and moves or deletes whole words when Ctrl is held
        // with these keys.
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                if (this.isEnabled) this.func_146175_b(-1);
                return true;
            case Keyboard.KEY_HOME:
                if (GuiScreen.func_146272_n()) this.func_146199_i(0);
                else this.func_146196_d();
                return true;
            case Keyboard.KEY_LEFT:
                if (GuiScreen.func_146272_n()) this.func_146199_i(this.selectionEnd - 1);
                else this.func_146182_d(-1);
                return true;
            case Keyboard.KEY_RIGHT:
                if (GuiScreen.func_146272_n()) this.func_146199_i(this.selectionEnd + 1);
                else this.func_146182_d(1);
                return true;
            case Keyboard.KEY_END:
                if (GuiScreen.func_146272_n()) this.func_146199_i(this.text.length());
                else this.func_146202_e();
                return true;
            case Keyboard.KEY_DELETE:
                if (this.isEnabled) this.func_146175_b(1);
                return true;
            default:
                if (allowed(typedChar)) {
                    if (this.isEnabled) this.func_146191_b(Character.toString(typedChar));
                    return true;
                }
                return false;
        }
    }

    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= this.field_146209_f && mouseX < this.field_146209_f + this.field_146218_h
                && mouseY >= this.field_146210_g && mouseY < this.field_146210_g + this.field_146219_i;
        if (this.canLoseFocus) this.func_146195_b(inside);
        if (this.isFocused && inside && mouseButton == 0) {
            int offset = mouseX - this.field_146209_f;
            if (this.enableBackgroundDrawing) offset -= 4;
            String shown = this.fontRenderer.func_78269_a(this.text.substring(this.lineScrollOffset), this.func_146200_o());
            this.func_146190_e(this.fontRenderer.func_78269_a(shown, offset).length() + this.lineScrollOffset);
            return true;
        }
        return false;
    }

    /**
     * Draws nothing here, so the colour, visibility and background flags set on this field change
     * nothing on screen. Minecraft's version draws the box, the text, the cursor and the
     * selection.
     */
    public void func_146194_f() {
    }

    public void func_146203_f(int length) {
        this.maxStringLength = length;
        if (this.text.length() > length) this.text = this.text.substring(0, length);
    }

    public int func_146198_h() {
        return this.field_146224_r;
    }

    public void func_146185_a(boolean enabled) {
        this.enableBackgroundDrawing = enabled;
    }

    public void func_146193_g(int color) {
        this.enabledColor = color;
    }

    public void func_146195_b(boolean focused) {
        if (focused && !this.isFocused) this.cursorCounter = 0;
        this.isFocused = focused;
    }

    public boolean func_146206_l() {
        return this.isFocused;
    }

    public void func_146184_c(boolean enabled) {
        this.isEnabled = enabled;
    }

    public int func_146186_n() {
        return this.selectionEnd;
    }

    public int func_146200_o() {
        return this.enableBackgroundDrawing ? this.field_146218_h - 8 : this.field_146218_h;
    }

    public void func_146199_i(int position) {
        int length = this.text.length();
        position = Math.max(0, Math.min(length, position));
        this.selectionEnd = position;
        if (this.fontRenderer == null) return;
        if (this.lineScrollOffset > length) this.lineScrollOffset = length;
        int width = this.func_146200_o();
        int shownEnd = this.fontRenderer.func_78269_a(this.text.substring(this.lineScrollOffset), width).length() + this.lineScrollOffset;
        if (position == this.lineScrollOffset) this.lineScrollOffset -= tailLength(width);
        if (position > shownEnd) this.lineScrollOffset += position - shownEnd;
        else if (position <= this.lineScrollOffset) this.lineScrollOffset -= this.lineScrollOffset - position;
        this.lineScrollOffset = Math.max(0, Math.min(length, this.lineScrollOffset));
    }


    public void func_146189_e(boolean visible) {
        this.visible = visible;
    }

    // How many characters at the end of the text fit in the width.
    private int tailLength(int width) {
        int count = 0;
        while (count < this.text.length()
                && this.fontRenderer.func_78256_a(this.text.substring(this.text.length() - count - 1)) <= width) {
            count++;
        }
        return count;
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
