// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcSlider, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class GuiNpcSlider extends GuiButton {
    public float sliderValue;
    private boolean dragging;
    private ISliderListener listener;

    public GuiNpcSlider(GuiScreen parent, int id, int x, int y, String text, float value) {
        this(parent, id, x, y, 150, 20, value);
        setString(text);
    }

    public GuiNpcSlider(GuiScreen parent, int id, int x, int y, int width, int height, float value) {
        super(id, x, y, width, height, "");
        sliderValue = value;
        if (parent instanceof ISliderListener) listener = (ISliderListener) parent;
    }

    public void setString(String text) {
        field_146126_j = I18n.func_135052_a(text);
    }

    private void moveTo(int mouseX) {
        sliderValue = Math.max(0.0f, Math.min(1.0f, (float) (mouseX - (field_146128_h + 4)) / (field_146120_f - 8)));
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean hit = field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        if (!hit) return false;
        moveTo(mouseX);
        dragging = true;
        if (listener != null) listener.mousePressed(this);
        return true;
    }

    /**
     * Only updates the value while dragging and draws nothing, unlike Minecraft's own option
     * sliders, which draw their knob in this method each time drawButton runs.
     */
    @Override
    public void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (!dragging) return;
        moveTo(mouseX);
        if (listener != null) listener.mouseDragged(this);
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        if (!dragging) return;
        dragging = false;
        if (listener != null) listener.mouseReleased(this);
    }
}
