// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcMovement, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataAI;

public class SubGuiNpcMovement extends SubGuiInterface {
    private DataAI ai;

    public SubGuiNpcMovement(DataAI ai) {
        this.ai = ai;
    }

    // Buttons 0 and 15 are choices; 3 picks one of eight animations and 12 one of six.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(0, guiLeft + 80, guiTop + 4, 100, 20, new String[] {"gui.no", "gui.yes"}, 0));
        addButton(new GuiNpcButton(3, guiLeft + 80, guiTop + 26, 100, 20, new String[] {"0", "1", "2", "3", "4", "5", "6", "7"}, ai.animationType));
        addButton(new GuiNpcButton(12, guiLeft + 80, guiTop + 48, 100, 20, new String[] {"0", "1", "2", "3", "4", "5"}, 0));
        addButton(new GuiNpcButton(15, guiLeft + 80, guiTop + 70, 100, 20, new String[] {"gui.no", "gui.yes"}, 0));
    }

    /**
     * Presses change nothing here, unlike CustomNPCs, which writes the choices into the DataAI.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
