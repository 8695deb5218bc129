// Stand-in for the host class noppes.npcs.client.gui.player.GuiQuestCompletion, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.player;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.api.handler.data.IQuest;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.data.Quest;

public class GuiQuestCompletion extends GuiNPCInterface {
    private IQuest quest;

    public GuiQuestCompletion(IQuest quest) {
        this.quest = quest;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(0, guiLeft + 38, guiTop + ySize - 24, 100, 20, "quest.complete"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        drawQuestText();
    }

    private void drawQuestText() {
        TextBlockClient block = new TextBlockClient(quest instanceof Quest ? ((Quest) quest).completeText : "", 172, true, player);
        if (field_146289_q == null) return;
        for (int i = 0; i < block.lines.size(); i++) {
            field_146289_q.func_78276_b(block.lines.get(i).func_150260_c(), guiLeft + 4, guiTop + 16 + i * field_146289_q.field_78288_b, 0x404040);
        }
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        try {
            super.func_73864_a(mouseX, mouseY, mouseButton);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only calls super here; in the mod button 0 sends the quest completion to the server and
     * closes the screen.
     */
    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void save() {
    }
}
