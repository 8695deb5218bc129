/*
 * Extends the color wheel sub-GUI with a three-state mode button for an NPC's boss bar. The
 * starting color and mode both come from BossBarData for the NPC's display. Saving writes the
 * chosen mode and rgb back as BossBarSettings, then saves the parent display screen.
 */
package bin.cnpcplus.bossbar.client;

import bin.cnpcplus.bossbar.BossBarData;
import bin.cnpcplus.bossbar.BossBarSettings;
import bin.cnpcplus.client.gui.SubGuiColorWheel;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.mainmenu.GuiNpcDisplay;
import noppes.npcs.client.gui.util.GuiNpcButton;

public final class SubGuiBossBar extends SubGuiColorWheel {

    private final GuiNpcDisplay display;
    private int mode;

    public SubGuiBossBar(GuiNpcDisplay display) {
        super(BossBarData.get(display.npc.display).rgb, null);
        this.display = display;
        this.mode = BossBarData.get(display.npc.display).mode;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(0, guiLeft + 154, guiTop + 34, 128, 20,
                new String[] {
                        "cnpcplus.bossbar.off",
                        "cnpcplus.bossbar.always",
                        "cnpcplus.bossbar.attacking"
                }, mode));
    }

    @Override
    public void buttonEvent(GuiButton button) {
        // Button id 0 is the mode cycler, whose value indexes the off, always and attacking
        // labels; every other id falls through to the color wheel.
        if (button.field_146127_k == 0) {
            mode = ((GuiNpcButton) button).getValue();
        } else {
            super.buttonEvent(button);
        }
    }

    @Override
    public void save() {
        super.save();
        BossBarData.put(display.npc, new BossBarSettings(mode, rgb));
        display.save();
    }
}
