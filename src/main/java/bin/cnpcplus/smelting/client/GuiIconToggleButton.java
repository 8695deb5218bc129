/*
 * Draws a framed item icon whose colours show an on or off state, and flips that state inside the
 * inherited click test. The screen reads isOn after a click and shows the translated tooltip key
 * while the mouse is over the button.
 */
package bin.cnpcplus.smelting.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;

import noppes.npcs.client.gui.util.GuiNpcButton;

/** A button showing an item icon that flips between on and off with each click. */
public final class GuiIconToggleButton extends GuiNpcButton {

    private final ItemStack icon;
    private final String tooltipKey;
    private boolean on;

    public GuiIconToggleButton(int id, int x, int y, int width, int height, ItemStack icon, boolean on,
                               String tooltipKey) {
        // The label is empty because the icon is drawn in place of text.
        super(id, x, y, width, height, "");
        this.icon = icon;
        this.on = on;
        this.tooltipKey = tooltipKey;
    }

    public boolean isOn() {
        return on;
    }

    /** The screen shows this translated while the mouse is over the button. */
    public String getTooltipKey() {
        return tooltipKey;
    }

    /**
     * Flips the state on a hit, before the screen's action runs, so the action reads the new
     * state.
     */
    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        // The inherited test decides hits, so a miss, or a click the parent rejects, leaves the
        // state unchanged.
        if (!super.func_146116_c(mc, mouseX, mouseY)) {
            return false;
        }
        on = !on;
        return true;
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        // A hidden button draws nothing.
        if (!field_146125_m) {
            return;
        }
        // A light frame when on and a dark one when off, with the icon centred inside.
        func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g,
                on ? 0xFFFFFFFF : 0xFF373737);
        // The second fill is inset by one pixel on each side, leaving a one-pixel border of the
        // first colour.
        func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1,
                field_146129_i + field_146121_g - 1, on ? 0xFF8BC34A : 0xFF8B8B8B);
        RenderHelper.func_74520_c();
        // Icons are 16 pixels, so a 20-pixel button offsets the icon by (20 - 16) / 2 = 2 on each
        // axis.
        mc.func_175599_af().func_180450_b(icon, field_146128_h + (field_146120_f - 16) / 2,
                field_146129_i + (field_146121_g - 16) / 2);
        RenderHelper.func_74518_a();
    }
}
