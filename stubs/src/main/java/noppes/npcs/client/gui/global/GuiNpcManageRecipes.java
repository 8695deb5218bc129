// Stand-in for the host class noppes.npcs.client.gui.global.GuiNpcManageRecipes, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.inventory.Container;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcManageRecipes extends GuiContainerNPCInterface2 {

    public GuiNpcManageRecipes(EntityNPCInterface npc, Container container) {
        super(npc, container);
    }

    // Two mode rows: labels 0 and 1 with toggles 5 and 6.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        for (int row = 0; row < 2; row++) {
            addLabel(new GuiNpcLabel(row, "", field_147003_i + 172, field_147009_r + 125 + row * 22));
            addButton(new GuiNpcButton(5 + row, field_147003_i + 230, field_147009_r + 120 + row * 22, 50, 20, new String[] {"gui.no", "gui.yes"}, 0));
        }
    }
}
