// Stand-in for the host class noppes.npcs.client.gui.util.GuiButtonBiDirectional, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.Minecraft;

public class GuiButtonBiDirectional extends GuiNpcButton {
    private final String[] values;

    public GuiButtonBiDirectional(int id, int x, int y, int width, int height, String[] values, int value) {
        super(id, x, y, width, height, values, value);
        this.values = values;
    }

    // The left half steps back, the right half steps forward.
    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean hit = field_146124_l && field_146125_m && mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        if (hit && values.length != 0) {
            int step = mouseX < field_146128_h + field_146120_f / 2 ? -1 : 1;
            setDisplay((getValue() + step + values.length) % values.length);
        }
        return hit;
    }
}
