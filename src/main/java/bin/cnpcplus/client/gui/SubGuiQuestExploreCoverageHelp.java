/*
 * Shows a fixed-size help panel whose only button, Done, closes it; drawPanelContents draws a
 * title and three translated sections at fixed offsets: volume coverage, horizontal coverage and a
 * shared note.
 */
package bin.cnpcplus.client.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.client.gui.util.GuiNpcButton;

public final class SubGuiQuestExploreCoverageHelp extends GuiQuestPanel {
    public SubGuiQuestExploreCoverageHelp() {
        // The size is fixed rather than clamped to the screen, unlike the search pickers.
        xSize = 380;
        ySize = 300;
        closeOnEsc = true;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(0, guiLeft + xSize - 86, guiTop + ySize - 28,
                74, 20, "gui.done"));
    }

    @Override
    public void buttonEvent(GuiButton button) {
        // Button 0 is the only button added, so any click on it closes the panel.
        if (button.field_146127_k == 0) close();
    }

    @Override
    protected void drawPanelContents(int mouseX, int mouseY, float partialTicks) {
        field_146289_q.func_78276_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.help.title"), guiLeft + 12, guiTop + 12, 0x202020);

        field_146289_q.func_78276_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.volume.title"), guiLeft + 18, guiTop + 36, 0x303030);
        // func_78279_b wraps the text to the panel width minus 36 px of side margins; each section
        // has about 76 px before the next heading.
        field_146289_q.func_78279_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.volume.help"), guiLeft + 18, guiTop + 50,
                xSize - 36, 0x555555);

        field_146289_q.func_78276_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.horizontal.title"), guiLeft + 18, guiTop + 126, 0x303030);
        field_146289_q.func_78279_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.horizontal.help"), guiLeft + 18, guiTop + 140,
                xSize - 36, 0x555555);

        // The shared note is drawn in a lighter grey below both sections.
        field_146289_q.func_78279_b(I18n.func_74838_a(
                "cnpcplus.quest.explore.coverage.common.help"), guiLeft + 18, guiTop + 218,
                xSize - 36, 0x686868);
    }
}
