// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcTextField, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

public class GuiNpcTextField extends GuiTextField {
    private static GuiNpcTextField activeTextfield;

    public boolean enabled = true;
    public boolean canEdit = true;
    public boolean numbersOnly = false;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private int def = 0;
    private ITextfieldListener listener;

    public GuiNpcTextField(int id, GuiScreen parent, FontRenderer fontRenderer, int x, int y, int width, int height, String text) {
        super(id, fontRenderer, x, y, width, height);
        func_146203_f(500);
        func_146180_a(text == null ? "" : text);
        if (parent instanceof ITextfieldListener) listener = (ITextfieldListener) parent;
    }

    public GuiNpcTextField(int id, GuiScreen parent, int x, int y, int width, int height, String text) {
        this(id, parent, Minecraft.func_71410_x() == null ? null : Minecraft.func_71410_x().field_71466_p, x, y, width, height, text);
    }

    public void setMinMaxDefault(int min, int max, int def) {
        this.min = min;
        this.max = max;
        this.def = def;
    }

    public boolean isInteger() {
        try {
            Integer.parseInt(func_146179_b().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public int getInteger() {
        return isInteger() ? Integer.parseInt(func_146179_b().trim()) : def;
    }

    @Override
    public boolean func_146201_a(char c, int key) {
        if (!enabled || !canEdit || !func_146206_l()) return false;
        if (numbersOnly && c >= ' ' && !Character.isDigit(c) && c != '-') return false;
        return super.func_146201_a(c, key);
    }

    @Override
    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        if (!canEdit) return false;
        boolean wasFocused = func_146206_l();
        super.func_146192_a(mouseX, mouseY, mouseButton);
        boolean inside = enabled && mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        func_146195_b(inside);
        if (wasFocused && !inside) unFocused();
        return inside;
    }

    // The focused field is remembered, so that focusing another one or unfocus() reports it.
    @Override
    public void func_146195_b(boolean focused) {
        super.func_146195_b(focused);
        if (focused && activeTextfield != this) {
            GuiNpcTextField previous = activeTextfield;
            activeTextfield = this;
            if (previous != null) previous.unFocused();
        } else if (!focused && activeTextfield == this) {
            activeTextfield = null;
        }
    }

    public void drawTextBox(int mouseX, int mouseY) {
        func_146194_f();
    }

    private void unFocused() {
        func_146195_b(false);
        if (numbersOnly) {
            if (!isInteger()) func_146180_a(Integer.toString(def));
            else if (getInteger() < min) func_146180_a(Integer.toString(min));
            else if (getInteger() > max) func_146180_a(Integer.toString(max));
        }
        if (listener != null) listener.unFocused(this);
    }

    public static void unfocus() {
        GuiNpcTextField field = activeTextfield;
        activeTextfield = null;
        if (field != null) field.unFocused();
    }
}
