// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNPCInv, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.inventory.Container;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCInv extends GuiContainerNPCInterface2 {

    public GuiNPCInv(EntityNPCInterface npc, Container container) {
        super(npc, container);
    }

    // Button 10 picks the drop mode.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(10, field_147003_i + 175, field_147009_r + 80, 80, 20, new String[] {"0", "1", "2"}, 0));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
