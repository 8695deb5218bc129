// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcRespawn, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataStats;

public class SubGuiNpcRespawn extends SubGuiInterface implements ITextfieldListener {
    private DataStats stats;

    public SubGuiNpcRespawn(DataStats stats) {
        this.stats = stats;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    /**
     * Empty in this stub, unlike the mod, whose version stores the field's value in the stats.
     */
    @Override
    public void unFocused(GuiNpcTextField textfield) {
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
