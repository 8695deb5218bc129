// Stand-in for the host class noppes.npcs.client.gui.global.GuiQuestEdit, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiButtonBiDirectional;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Quest;

public class GuiQuestEdit extends SubGuiInterface {
    private Quest quest;
    private boolean questlogTA = true;

    public GuiQuestEdit(Quest quest) {
        this.quest = quest;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiButtonBiDirectional(6, guiLeft + 110, guiTop + 100, 90, 20, new String[] {"quest.type"}, 0));
        addButton(new GuiNpcButton(7, guiLeft + 205, guiTop + 100, 55, 20, "selectServer.edit"));
        addButton(new GuiButtonBiDirectional(8, guiLeft + 110, guiTop + 122, 90, 20, new String[] {"quest.repeat"}, 0));
    }

    /**
     * Empty in this stub; in the mod these buttons change the quest or open its editors.
     */
    @Override
    public void buttonEvent(GuiButton button) {
    }
}
