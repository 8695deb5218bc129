// Stand-in for the host class noppes.npcs.client.gui.util.GuiNPCInterface2, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import noppes.npcs.entity.EntityNPCInterface;

public abstract class GuiNPCInterface2 extends GuiNPCInterface {
    private GuiNpcMenu menu;

    public GuiNPCInterface2(EntityNPCInterface npc) {
        this(npc, -1);
    }

    public GuiNPCInterface2(EntityNPCInterface npc, int activeMenu) {
        super(npc);
        xSize = 420;
        ySize = 200;
        menu = new GuiNpcMenu(this, activeMenu, npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        menu.initGui(guiLeft, guiTop, xSize);
    }

    // Declared without an exception, as subclasses of this class call it that way.
    @Override
    public void func_73869_a(char c, int key) {
        keyTyped(c, key);
    }
}
