// Stand-in for the host class noppes.npcs.client.gui.util.GuiContainerNPCInterface2, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.inventory.Container;
import noppes.npcs.entity.EntityNPCInterface;

public abstract class GuiContainerNPCInterface2 extends GuiContainerNPCInterface {
    private GuiNpcMenu menu;
    public int menuYOffset = 0;

    public GuiContainerNPCInterface2(EntityNPCInterface npc, Container container) {
        this(npc, container, -1);
    }

    public GuiContainerNPCInterface2(EntityNPCInterface npc, Container container, int activeMenu) {
        super(npc, container);
        field_146999_f = 420;
        field_147000_g = 200;
        menu = new GuiNpcMenu(this, activeMenu, npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        menu.initGui(field_147003_i, field_147009_r + menuYOffset, field_146999_f);
    }
}
