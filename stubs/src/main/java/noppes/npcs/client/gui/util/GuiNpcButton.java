// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcButton, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;

public class GuiNpcButton extends GuiButton {
    private String[] display;
    private int displayValue = 0;

    public GuiNpcButton(int id, int x, int y, int width, int height, String label) {
        super(id, x, y, width, height, I18n.func_135052_a(label));
    }

    public GuiNpcButton(int id, int x, int y, int width, int height, String label, boolean enabled) {
        this(id, x, y, width, height, label);
        field_146124_l = enabled;
    }

    public GuiNpcButton(int id, int x, int y, int width, int height, String[] display, int value) {
        this(id, x, y, width, height, "");
        this.display = display;
        if (display.length > 0) setDisplay(value >= 0 && value < display.length ? value : 0);
    }

    public void setDisplayText(String text) {
        field_146126_j = I18n.func_135052_a(text);
    }

    public int getValue() {
        return displayValue;
    }

    public void setDisplay(int value) {
        displayValue = value;
        if (display != null && display.length > 0) setDisplayText(display[value]);
    }

    public void setEnabled(boolean enabled) {
        field_146124_l = enabled;
    }

    public void setVisible(boolean visible) {
        field_146125_m = visible;
    }

    public int getWidth() {
        return field_146120_f;
    }

    public void setTextColor(int color) {
        packedFGColour = color;
    }

    // A press inside the button advances a multi-value button before the screen's action runs.
    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean hit = field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        if (hit && display != null && display.length != 0) setDisplay((displayValue + 1) % display.length);
        return hit;
    }
}
