// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcMenu, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.gui.GuiScreen;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcMenu {
    private GuiScreen parent;
    private int activeMenu;
    private EntityNPCInterface npc;
    private int guiLeft;
    private int guiTop;
    private int width;

    public GuiNpcMenu(GuiScreen parent, int activeMenu, EntityNPCInterface npc) {
        this.parent = parent;
        this.activeMenu = activeMenu;
        this.npc = npc;
    }

    /**
     * Only records position and width in this stub, unlike the host menu, which builds its tab
     * buttons here.
     */
    public void initGui(int guiLeft, int guiTop, int width) {
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
        this.width = width;
    }

    public void close() {
        if (parent instanceof GuiNPCInterface) ((GuiNPCInterface) parent).close();
        else if (parent instanceof GuiContainerNPCInterface) ((GuiContainerNPCInterface) parent).close();
    }
}
