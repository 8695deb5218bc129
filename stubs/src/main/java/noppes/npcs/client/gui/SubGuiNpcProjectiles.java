// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcProjectiles, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataRanged;

public class SubGuiNpcProjectiles extends SubGuiInterface implements ITextfieldListener {
    private DataRanged stats;

    public SubGuiNpcProjectiles(DataRanged stats) {
        this.stats = stats;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(4, guiLeft + 5, guiTop + 110, 100, 20, "selectServer.edit"));
        addTextField(new GuiNpcTextField(5, this, field_146289_q, guiLeft + 110, guiTop + 110, 40, 20, "0"));
        addButton(new GuiNpcButton(10, guiLeft + 155, guiTop + 110, 60, 20, "selectServer.edit"));
        addButton(new GuiNpcButton(5, guiLeft + 5, guiTop + 135, 100, 20, "selectServer.edit"));
        addLabel(new GuiNpcLabel(10, "", guiLeft + 5, guiTop + 45));
        addButton(new GuiNpcButton(8, guiLeft + 110, guiTop + 40, 50, 20, new String[] {"gui.no", "gui.yes"}, 0));
        addLabel(new GuiNpcLabel(11, "", guiLeft + 5, guiTop + 67));
        addButton(new GuiNpcButton(9, guiLeft + 110, guiTop + 62, 50, 20, new String[] {"gui.no", "gui.yes"}, 0));
    }

    /**
     * Ignores the field in this stub; CustomNPCs stores its value in the DataRanged.
     */
    @Override
    public void unFocused(GuiNpcTextField textfield) {
    }

    /**
     * Presses change nothing here, unlike CustomNPCs, which edits the DataRanged.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
