// Stand-in for the host class noppes.npcs.client.gui.global.GuiNpcManageRecipes, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.inventory.Container;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcManageRecipes extends GuiContainerNPCInterface2 {

    public GuiNpcManageRecipes(EntityNPCInterface npc, Container container) {
        super(npc, container);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }
}
