// Stand-in for the host class noppes.npcs.client.gui.player.GuiQuestLog, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.player;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import micdoodle8.mods.galacticraft.api.client.tabs.TabRegistry;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayer;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.controllers.PlayerQuestController;
import noppes.npcs.controllers.data.Quest;

/**
 * Lists the player's active quests by title and pages the chosen quest's log text, ten lines a
 * page; drawQuestText is empty and drawProgress drops the objectives it fetches, so nothing past
 * the list is drawn, whereas the mod's quest log shows the quest's text and objective progress.
 */
public class GuiQuestLog extends GuiNPCInterface implements ICustomScrollListener {
    public HashMap<String, Quest> activeQuests = new HashMap<>();
    public Quest selectedQuest = null;
    private EntityPlayer player;
    private GuiCustomScroll scroll;
    private int currentPage = 0;
    private int maxPages = 1;
    TextBlockClient textblock = null;

    public GuiQuestLog(EntityPlayer player) {
        this.player = player;
        xSize = 280;
        ySize = 180;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        for (Quest quest : PlayerQuestController.getActiveQuests(player)) activeQuests.put(quest.title, quest);
        TabRegistry.updateTabValues(guiLeft, guiTop, GuiQuestLog.class);
        TabRegistry.addTabsToList(field_146292_n);
        if (scroll == null) scroll = new GuiCustomScroll(this, 0);
        scroll.setList(new ArrayList<>(activeQuests.keySet()));
        scroll.guiLeft = guiLeft;
        scroll.guiTop = guiTop + 15;
        scroll.setSize(134, 174);
        addScroll(scroll);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (selectedQuest == null) return;
        drawProgress();
        drawQuestText();
    }

    private void drawProgress() {
        selectedQuest.questInterface.getObjectives(player);
    }

    private void drawQuestText() {
    }

    @Override
    public void scrollClicked(int mouseX, int mouseY, int mouseButton, GuiCustomScroll scroll) {
        if (!scroll.hasSelected()) return;
        selectedQuest = activeQuests.get(scroll.getSelected());
        if (selectedQuest == null) return;
        textblock = new TextBlockClient(selectedQuest.logText, 172, true, player);
        currentPage = 0;
        maxPages = Math.max(1, (textblock.lines.size() + 9) / 10);
    }

    @Override
    public void scrollDoubleClicked(String selection, GuiCustomScroll scroll) {
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        try {
            super.func_73864_a(mouseX, mouseY, mouseButton);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void save() {
    }
}
