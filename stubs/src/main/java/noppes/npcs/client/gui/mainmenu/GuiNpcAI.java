// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcAI, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcAI extends GuiNPCInterface2 {

    public GuiNpcAI(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        int[] ids = {5, 6, 7, 10, 15, 16, 23};
        for (int i = 0; i < ids.length; i++) {
            addButton(new GuiNpcButton(ids[i], guiLeft + 86, guiTop + 10 + i * 22, 60, 20, new String[] {"gui.no", "gui.yes"}, 0));
        }
    }

    /**
     * Only calls super here; in the mod each toggle also sets the NPC's AI option.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
