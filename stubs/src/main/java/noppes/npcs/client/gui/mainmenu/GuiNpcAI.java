// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcAI, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcAI extends GuiNPCInterface2 {

    public GuiNpcAI(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
