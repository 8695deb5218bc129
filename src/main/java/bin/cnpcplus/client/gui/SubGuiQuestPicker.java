/*
 * Edits one field of a Quest in place, either its type or its repeat cycle, as chosen by the
 * repeat flag. func_73866_w_ stacks one GuiChoiceButton per label 23 px apart and marks the one
 * that matches the quest's current value. A click writes that button's id back into the quest and
 * closes the panel. Button ids serve directly as Quest.type values or EnumQuestRepeat ordinals, so
 * the order of TYPES and REPEATS must match those.
 */
package bin.cnpcplus.client.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.constants.EnumQuestRepeat;
import noppes.npcs.controllers.data.Quest;

/**
 * 任务类型 / 重复周期的选择面板：单列按钮列表选择，居中说明，选中态高亮。
 * 任务类型按钮序号直接是 Quest.type 的值，重复周期按钮序号是 EnumQuestRepeat.ordinal。
 */
public final class SubGuiQuestPicker extends GuiQuestPanel {
    public static final String[] TYPES = {
            "cnpcplus.quest.type.item", "cnpcplus.quest.type.dialog",
            "cnpcplus.quest.type.kill", "cnpcplus.quest.type.location",
            "cnpcplus.quest.type.areakill", "cnpcplus.quest.type.manual",
            "cnpcplus.quest.type.craft", "cnpcplus.quest.type.explore"
    };
    public static final String[] REPEATS = {
            "gui.no", "gui.yes", "quest.mcdaily", "quest.mcweekly",
            "quest.rldaily", "quest.rlweekly"
    };
    private final Quest quest;
    private final boolean repeat;

    public SubGuiQuestPicker(Quest quest, boolean repeat) {
        this.quest = quest;
        this.repeat = repeat;
        xSize = 320;
        // The height fits the button count: 6 repeat buttons versus 8 type buttons, the last type
        // button spanning 191 to 211.
        ySize = repeat ? 208 : 240;
        closeOnEsc = true;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        String[] labels = repeat ? REPEATS : TYPES;
        // The repeat cycle is matched by its ordinal and the type by its raw int.
        int selected = repeat ? quest.repeat.ordinal() : quest.type;
        for (int i = 0; i < labels.length; i++) {
            GuiNpcButton button = new GuiChoiceButton(i, guiLeft + 12, guiTop + 30 + i * 23,
                    xSize - 24, 20, labels[i], i == selected);
            addButton(button);
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        int count = repeat ? REPEATS.length : TYPES.length;
        // Ids outside the active label array are ignored and the panel stays open.
        if (button.field_146127_k < 0 || button.field_146127_k >= count) return;
        if (repeat) {
            quest.repeat = EnumQuestRepeat.values()[button.field_146127_k];
        } else if (quest.type != button.field_146127_k) {
            quest.setType(button.field_146127_k);
        }
        // After any type pick, even an unchanged one, a present questInterface gets its questId
        // set to this quest's id.
        if (!repeat && quest.questInterface != null) quest.questInterface.questId = quest.id;
        close();
    }

    @Override
    protected void drawPanelContents(int mouseX, int mouseY, float partialTicks) {
        func_73732_a(field_146289_q, I18n.func_74838_a(
                repeat ? "cnpcplus.quest.repeat.title" : "cnpcplus.quest.type.title"),
                guiLeft + xSize / 2, guiTop + 10, 0x202020);
        func_73732_a(field_146289_q, I18n.func_74838_a(
                repeat ? "cnpcplus.quest.repeat.help" : "cnpcplus.quest.type.help"),
                guiLeft + xSize / 2, guiTop + 20, 0x686868);
    }
}
