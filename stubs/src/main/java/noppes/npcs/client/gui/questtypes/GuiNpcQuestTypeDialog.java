// Stand-in for the host class noppes.npcs.client.gui.questtypes.GuiNpcQuestTypeDialog, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.questtypes;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.entity.EntityNPCInterface;

/**
 * These buttons do nothing here; in the mod they clear or choose a quest's dialogs.
 */
public class GuiNpcQuestTypeDialog extends SubGuiInterface {
    private Quest quest;

    public GuiNpcQuestTypeDialog(EntityNPCInterface npc, Quest quest) {
        this.npc = npc;
        this.quest = quest;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        for (int i = 0; i < 3; i++) {
            addButton(new GuiNpcButton(3 + i, guiLeft + 10, guiTop + 55 + i * 22, 20, 20, "X"));
            addButton(new GuiNpcButton(9 + i, guiLeft + 34, guiTop + 55 + i * 22, 200, 20, "quest.dialog"));
        }
    }
}
