/*
 * Adds mouse-drag selection to a search field. A left click inside the focused box starts a drag,
 * and each draw call extends the selection toward the pointer. When the pointer sits within 4
 * pixels of either edge, the position moves by one instead.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.mixin.gui.ITextFieldCursor;

import net.minecraft.client.gui.GuiScreen;

import noppes.npcs.client.gui.util.GuiNpcTextField;

import org.lwjgl.input.Mouse;

public final class DragSearchField extends GuiNpcTextField {
    private final int boxWidth;
    private final int boxHeight;
    /**
     * Set on each click; cleared once the field loses focus or the left button is released.
     */
    private boolean dragging;

    public DragSearchField(int id, GuiScreen parent, int x, int y, int width, int height, String text) {
        super(id, parent, x, y, width, height, text);
        boxWidth = width;
        boxHeight = height;
    }

    @Override
    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean handled = super.func_146192_a(mouseX, mouseY, mouseButton);
        dragging = mouseButton == 0 && func_146206_l()
                && mouseX >= field_146209_f && mouseX < field_146209_f + boxWidth
                && mouseY >= field_146210_g && mouseY < field_146210_g + boxHeight;
        return handled;
    }

    @Override
    public void drawTextBox(int mouseX, int mouseY) {
        if (dragging && (!func_146206_l() || !Mouse.isButtonDown(0))) {
            dragging = false;
        }
        if (dragging) {
            // The position read before the synthetic click becomes the anchor. The position the
            // click produces is then re-applied with func_146199_i, leaving a range between the
            // two.
            int selectionEnd = func_146198_h();
            if (mouseX < field_146209_f + 4) {
                func_146199_i(func_146186_n() - 1);
            } else if (mouseX >= field_146209_f + boxWidth - 4) {
                func_146199_i(func_146186_n() + 1);
            } else {
                // The click is sent at the box's vertical middle, so only the pointer's x picks
                // the character, even after the pointer has left the box vertically.
                super.func_146192_a(mouseX, field_146210_g + boxHeight / 2, 0);
                int cursor = func_146198_h();
                // The interface is added by a mixin, so the cast goes through Object.
                ((ITextFieldCursor) (Object) this).cnpcplus$anchor(selectionEnd);
                func_146199_i(cursor);
            }
        }
        super.drawTextBox(mouseX, mouseY);
    }
}
