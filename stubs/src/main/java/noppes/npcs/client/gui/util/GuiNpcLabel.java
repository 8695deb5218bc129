// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcLabel, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class GuiNpcLabel {
    public int id;
    public String label;
    public int x;
    public int y;
    public int color = 0x404040;
    public boolean enabled = true;

    public GuiNpcLabel(int id, Object label, int x, int y) {
        this(id, label, x, y, 0x404040);
    }

    public GuiNpcLabel(int id, Object label, int x, int y, int color) {
        this.id = id;
        this.label = I18n.func_135052_a(String.valueOf(label));
        this.x = x;
        this.y = y;
        this.color = color;
    }

    /**
     * An empty body in this stub, unlike the host label, which draws its text at x and y in its
     * color while enabled.
     */
    public void drawLabel(GuiScreen gui, FontRenderer fontRenderer) {
    }
}
