// Stand-in for the host class net.minecraft.client.gui.GuiYesNo, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.resources.I18n;

public class GuiYesNo extends GuiScreen {
    private final GuiYesNoCallback parent;
    /**
     * The title and message are kept but never drawn, while Minecraft's dialog renders both above
     * its buttons.
     */
    private final String title;
    private final String message;
    private final int id;

    public GuiYesNo(GuiYesNoCallback parent, String title, String message, int id) {
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.id = id;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 155, this.field_146295_m / 6 + 96, 150, 20, I18n.func_135052_a("gui.yes")));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 + 5, this.field_146295_m / 6 + 96, 150, 20, I18n.func_135052_a("gui.no")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        this.parent.func_73878_a(button.field_146127_k == 0, this.id);
    }
}
