/*
 * Shows one lines category as a button with id 700 plus the category; pressing it opens the lines
 * editor for its NPC and category, and the menu is never told the button was pressed.
 */
package bin.cnpcplus.lines.client;

import net.minecraft.client.Minecraft;

import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;

/**
 * One lines category (0..6, 6 being melee) on the advanced menu. A press opens GuiLinesArrayEditor
 * itself, so the menu's own button handling never sees it.
 */
public final class GuiLinesCategoryButton extends GuiNpcButton {
    private final EntityNPCInterface npc;
    private final int category;

    public GuiLinesCategoryButton(EntityNPCInterface npc, int category, int x, int y) {
        // Ids run 700 to 706 for categories 0 to 6, and each label is cnpcplus.arrays.lines.
        // followed by the category, for example cnpcplus.arrays.lines.6 for melee.
        super(700 + category, x, y, 160, 20, "cnpcplus.arrays.lines." + category);
        this.npc = npc;
        this.category = category;
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (super.func_146116_c(mc, mouseX, mouseY)) NoppesUtil.openGUI(mc.field_71439_g, new GuiLinesArrayEditor(this.npc, this.category));
        // false keeps the menu's action handler out of it.
        return false;
    }
}
