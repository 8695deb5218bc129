// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcMovement, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataAI;

public class SubGuiNpcMovement extends SubGuiInterface {
    private DataAI ai;

    public SubGuiNpcMovement(DataAI ai) {
        this.ai = ai;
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
