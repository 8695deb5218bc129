/*
 * Shows a searchable role or job picker that snapshots the button's option keys and its current
 * value. filter rebuilds the rows, each prefixed with its option index, whenever the search text
 * changes, and reselects the original value if it is still listed. A single click only enables
 * Select; Select or a double-click closes the panel and passes the chosen option index to the
 * consumer. Any other button closes the panel, and the title shows how many options are visible
 * out of the total.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.mixin.advanced.IGuiButtonOptions;
import bin.cnpcplus.transport.client.Pinyin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;

import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

/**
 * 可搜索的 Role/Job 选择器：列表里每项前面带上选项序号，支持拼音搜索。
 */
public final class SubGuiRoleJobSelect extends SubGuiInterface implements ICustomScrollListener {
    private final String[] options;
    /**
     * Fixed at construction, so each re-filter reselects the button's original value rather than
     * the last clicked row.
     */
    private final int selected;
    private final boolean role;
    private final IntConsumer accept;
    /**
     * List row to option index, rebuilt by filter.
     */
    private final List<Integer> visible = new ArrayList<>();
    private String search = "";
    private GuiCustomScroll list;

    public SubGuiRoleJobSelect(GuiNpcButton button, boolean role, IntConsumer accept) {
        this.options = ((IGuiButtonOptions) button).cnpcplus$options().clone();
        this.selected = button.getValue();
        this.role = role;
        this.accept = accept;
        ySize = 220;
        closeOnEsc = true;
        setBackground("menubg.png");
    }

    @Override
    public void func_73866_w_() {
        // Width is clamped to the screen with a 6 px margin on each side; the height stays at 220.
        xSize = Math.min(224, this.field_146294_l - 12);
        super.func_73866_w_();
        int width = xSize - 24;
        // Two buttons share the inner width with a 6 px gap, e.g. xSize 224 gives width 200 and
        // half 97.
        int half = (width - 6) / 2;
        addTextField(new DragSearchField(0, this, guiLeft + 12, guiTop + 28, width, 18, search));
        list = new GuiCustomScroll(this, 0);
        list.setSize(width, 136);
        list.guiLeft = guiLeft + 12;
        list.guiTop = guiTop + 52;
        addScroll(list);
        addButton(new GuiNpcButton(0, guiLeft + 12, guiTop + 194, half, 20, "gui.select"));
        addButton(new GuiNpcButton(1, guiLeft + xSize - 12 - half, guiTop + 194, half, 20, "gui.cancel"));
        filter();
    }

    private void filter() {
        visible.clear();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            String label = I18n.func_135052_a(options[i]);
            if (Pinyin.matches(search, label) || Pinyin.matches(search, options[i])) {
                visible.add(i);
                // Rows read like "3  Label", where the number is the option index, not the row
                // position.
                labels.add(i + "  " + label);
            }
        }
        list.setUnsortedList(labels);
        // -1 when the original value is filtered out, which leaves nothing selected and disables
        // Select.
        list.selected = visible.indexOf(selected);
        getButton(0).field_146124_l = list.selected >= 0;
    }

    private void select() {
        // The guard ignores an empty or stale selection, so a click with nothing chosen leaves the
        // panel open.
        if (list.selected >= 0 && list.selected < visible.size()) {
            int value = visible.get(list.selected);
            // The panel closes before the consumer runs with the option index.
            close();
            accept.accept(value);
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        if (button.field_146127_k == 0) {
            select();
        } else {
            close();
        }
    }

    @Override
    public void scrollClicked(int mouseX, int mouseY, int mouseButton, GuiCustomScroll scroll) {
        getButton(0).field_146124_l = scroll.selected >= 0;
    }

    @Override
    public void scrollDoubleClicked(String selection, GuiCustomScroll scroll) {
        select();
    }

    @Override
    public void func_73869_a(char typedChar, int keyCode) throws IOException {
        super.func_73869_a(typedChar, keyCode);
        String value = getTextField(0).func_146179_b();
        if (!value.equals(search)) {
            search = value;
            filter();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        String title = (role ? "cnpcplus.select.roles" : "cnpcplus.select.jobs");
        // Drawn after super so it sits above the background, e.g. title then "  3/12" for 3
        // visible of 12 options.
        field_146289_q.func_78276_b(I18n.func_135052_a(title) + "  " + visible.size() + "/" + options.length,
                guiLeft + 12, guiTop + 12, 0x202020);
    }
}
