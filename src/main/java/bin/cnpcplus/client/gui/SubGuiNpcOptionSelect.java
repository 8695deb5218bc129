/*
 * Builds a modal picker over a button's option keys, with a pinyin-searchable list on the left and
 * a preview of the pending choice on the right. The constructor snapshots the options and the
 * button's value into pending, and func_73866_w_ lays out the widgets and then calls filter.
 * filter rebuilds visible, which maps each list row to an option index, and it runs again whenever
 * the typed search text changes. Clicking a row only moves pending; Done closes and then passes
 * pending to the consumer, while Cancel just closes. With animations and an npc, a preview entity
 * is ticked and drawn clipped, turned by a rotation slider; without animations the column shows
 * each option's description text.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.mixin.advanced.IGuiButtonOptions;
import bin.cnpcplus.text.client.PlayerTextPreview;
import bin.cnpcplus.transport.client.Pinyin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcSlider;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ISliderListener;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.opengl.GL11;

/**
 * 通用搜索选择器：左侧拼音搜索列表，右侧预览（动画类型跑实体模型，
 * 纯文本选项跑说明文字）。
 */
public final class SubGuiNpcOptionSelect extends GuiQuestPanel implements ICustomScrollListener, ISliderListener {
    /**
     * Source button: its value is shown as the current choice, and its id decides whether the
     * preview walks in func_73876_c.
     */
    private final GuiNpcButton original;
    private final String[] options;
    private final String titleKey;
    /**
     * Animation ids indexed by option index; null switches the right column to description text
     * and drops the rotation slider.
     */
    private final int[] animations;
    private final IntConsumer accept;
    private final EntityNPCInterface preview;
    /**
     * List row to option index, e.g. if the search keeps options 1 and 4, row 0 holds 1 and row 1
     * holds 4.
     */
    private final List<Integer> visible = new ArrayList<>();
    private GuiCustomScroll list;
    /**
     * Option index being previewed; starts at the button's value, moves on row clicks, and reaches
     * the consumer only through Done.
     */
    private int pending;
    private int listWidth;
    /**
     * Preview yaw in degrees, 0 to 360; the slider starts at 150/360.
     */
    private int previewRotation = 150;
    private String search = "";

    public SubGuiNpcOptionSelect(GuiNpcButton original, String titleKey, int[] animations,
                                 IntConsumer accept) {
        this(original, titleKey, null, animations, accept);
    }

    public SubGuiNpcOptionSelect(GuiNpcButton original, String titleKey, EntityNPCInterface npc,
                                 int[] animations, IntConsumer accept) {
        this.original = original;
        // 单独拷贝一份保存快照
        this.options = ((IGuiButtonOptions) original).cnpcplus$options().clone();
        this.titleKey = titleKey;
        this.animations = animations;
        this.accept = accept;
        this.pending = original.getValue();
        // The preview stays null unless both animations and npc are given; the draw code then
        // shows a "preview unavailable" line instead of a model.
        this.preview = animations == null || npc == null ? null : PlayerTextPreview.npc(npc);
        this.closeOnEsc = true;
    }

    @Override
    public void func_73866_w_() {
        // Clamped to the screen with a 6-pixel margin on each side, e.g. a 300-wide screen gives
        // xSize 288.
        xSize = Math.min(390, this.field_146294_l - 12);
        ySize = Math.min(236, this.field_146295_m - 12);
        super.func_73866_w_();
        // Half of the inner width after 32 px of margins and gap, e.g. xSize 390 gives 179;
        // drawPanelContents reuses it to place the preview column.
        listWidth = (xSize - 32) / 2;
        // Seeded with search so that a re-init, such as after a resize, keeps the typed query.
        addTextField(new DragSearchField(0, this, guiLeft + 12, guiTop + 32, listWidth, 18, search));
        list = new GuiCustomScroll(this, 0);
        // Leaves 94 px of height for the title lines, the search field and the bottom buttons.
        list.setSize(listWidth, ySize - 94);
        list.guiLeft = guiLeft + 12;
        list.guiTop = guiTop + 56;
        addScroll(list);
        if (animations != null) {
            addSlider(new GuiNpcSlider(this, 2, guiLeft + listWidth + 22, guiTop + ySize - 60,
                    xSize - listWidth - 34, 20, previewRotation / 360.0F));
        }
        addButton(new GuiNpcButton(0, guiLeft + xSize - 152, guiTop + ySize - 28, 68, 20, "gui.done"));
        addButton(new GuiNpcButton(1, guiLeft + xSize - 80, guiTop + ySize - 28, 68, 20, "gui.cancel"));
        // Must run after the scroll and button 0 exist, because filter writes to both.
        filter();
    }

    private void filter() {
        visible.clear();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            String label = optionLabel(i);
            // A row is kept if the query matches either the translated label or the raw key.
            if (Pinyin.matches(search, label) || Pinyin.matches(search, options[i])) {
                visible.add(i);
                labels.add(label);
            }
        }
        list.setUnsortedList(labels);
        // indexOf gives -1 when pending is filtered out, which clears the selection and disables
        // Done.
        list.selected = visible.indexOf(pending);
        getButton(0).field_146124_l = list.selected >= 0;
    }

    private String optionLabel(int index) {
        return I18n.func_74838_a(options[index]);
    }

    private void choose() {
        // The range check ignores an empty or stale selection, so pending only moves to a real
        // row.
        if (list.selected >= 0 && list.selected < visible.size()) pending = visible.get(list.selected);
    }

    @Override
    public void scrollClicked(int mouseX, int mouseY, int mouseButton, GuiCustomScroll scroll) {
        choose();
        getButton(0).field_146124_l = scroll.selected >= 0;
    }

    @Override
    public void scrollDoubleClicked(String selection, GuiCustomScroll scroll) {
        // A double-click only sets pending like a single click; confirming still needs Done.
        choose();
    }

    @Override
    public void func_73869_a(char typedChar, int keyCode) throws IOException {
        super.func_73869_a(typedChar, keyCode);
        String value = getTextField(0).func_146179_b();
        // Only a change in the field's text re-filters, so keys such as arrows leave the list and
        // selection alone.
        if (!value.equals(search)) {
            search = value;
            filter();
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        // Done also needs a valid row; the panel closes before the consumer runs with the chosen
        // index.
        if (button.field_146127_k == 0 && list.selected >= 0 && list.selected < visible.size()) {
            pending = visible.get(list.selected);
            close();
            accept.accept(pending);
        } else if (button.field_146127_k == 1) {
            close();
        }
    }

    @Override
    public void mouseDragged(GuiNpcSlider slider) {
        // Maps the slider's 0..1 value to whole degrees, e.g. 0.5 gives 180.
        previewRotation = Math.round(slider.sliderValue * 360.0F);
        slider.setString(net.minecraft.client.resources.I18n.func_135052_a(
                "cnpcplus.select.rotation", previewRotation));
    }

    /**
     * Required by ISliderListener; only dragging changes the rotation.
     */
    @Override
    public void mousePressed(GuiNpcSlider slider) {
    }

    @Override
    public void mouseReleased(GuiNpcSlider slider) {
    }

    @Override
    protected void drawPanelContents(int mouseX, int mouseY, float partialTicks) {
        field_146289_q.func_78276_b(I18n.func_74838_a(titleKey), guiLeft + 12, guiTop + 10, 0x202020);
        // Shows the button's committed value, not pending, so both the old and the new choice stay
        // visible.
        String current = net.minecraft.client.resources.I18n.func_135052_a(
                "cnpcplus.select.current", optionLabel(original.getValue()));
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(current, xSize - 24),
                guiLeft + 12, guiTop + 22, 0x686868);
        int px = guiLeft + listWidth + 22;
        int py = guiTop + 32;
        int pw = xSize - listWidth - 34;
        // In animation mode the box is 28 px shorter to leave room for the slider below it.
        int ph = ySize - (animations == null ? 70 : 98);
        func_73734_a(px - 1, py - 1, px + pw + 1, py + ph + 1, 0xFFA49D89);
        func_73734_a(px, py, px + pw, py + ph, 0xFF343B40);
        func_73732_a(field_146289_q, optionLabel(pending), px + pw / 2, py + 8, 0xFFEEE8D4);
        // pending must index into animations; otherwise, and when there is no preview entity, the
        // "unavailable" text is drawn.
        if (animations != null && preview != null && pending < animations.length) {
            // Both animation fields are set every frame, so the preview follows pending as soon as
            // it changes.
            preview.currentAnimation = animations[pending];
            preview.ais.animationType = animations[pending];
            func_73734_a(px + 12, py + ph - 15, px + pw - 12, py + ph - 13, 0xFFDDD5BA);
            Minecraft mc = Minecraft.func_71410_x();
            // Ratio of framebuffer pixels to scaled GUI units, because glScissor takes window
            // pixels.
            double scaleX = (double) mc.field_71443_c / this.field_146294_l;
            double scaleY = (double) mc.field_71440_d / this.field_146295_m;
            // Rebuilds the panel's on-screen x on the assumption that it is centred and scaled by
            // panelScale, then adds the column's offset inside the panel, also scaled.
            double clipLeft = (this.field_146294_l - xSize * panelScale) / 2.0F + (px + 1 - guiLeft) * panelScale;
            double clipBottom = (this.field_146295_m - ySize * panelScale) / 2.0F
                    + (py + ph - 16 - guiTop) * panelScale;
            // Saving the scissor bit lets the finally block restore the scissor state even if the
            // preview draw throws.
            GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // GL's scissor origin is the bottom-left corner, so the bottom edge is flipped against
            // the framebuffer height.
            GL11.glScissor((int) Math.floor(clipLeft * scaleX), (int) Math.floor(mc.field_71440_d - clipBottom * scaleY),
                    (int) Math.ceil((pw - 2) * panelScale * scaleX), (int) Math.ceil((ph - 40) * panelScale * scaleY));
            // Fits a model of about 75×72 GUI units into the box, e.g. ph 138 and pw 179 give
            // min(1.36, 2.39) = 1.36.
            float scale = Math.min((ph - 40) / 72.0F, pw / 75.0F);
            try {
                SafeEntityPreview.draw(preview, px + 1, py + 24, pw - 2, ph - 40, scale, previewRotation);
            } finally {
                GL11.glPopAttrib();
            }
        } else if (animations != null) {
            field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.select.previewUnavailable"),
                    px + 8, py + 32, 0xFFEEE8D4);
        } else {
            // 纯文本选项：预览列变成说明文字。
            String description = I18n.func_74838_a("cnpcplus.loot.description." + pending);
            int dy = py + 32;
            for (String line : field_146289_q.func_78271_c(description, pw - 20)) {
                field_146289_q.func_78276_b(line, px + 10, dy, 0xFFEEE8D4);
                dy += 10;
            }
        }
        // Cut to leave room for the two 68-px buttons and their gaps on the right.
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(
                I18n.func_74838_a("cnpcplus.select.confirmHint"), xSize - 176),
                guiLeft + 12, guiTop + ySize - 23, 0x686868);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (preview != null) {
            // Advances the preview's tick counter and limb swing by hand on each GUI tick so its
            // animation keeps moving.
            preview.field_70173_aa++;
            // A source button with id 12 gives a walking limb speed of 0.6; any other id leaves
            // the limbs still.
            preview.field_184618_aE = preview.field_70721_aZ =
                    original.field_146127_k == 12 ? 0.6F : 0.0F;
            preview.field_184619_aG += preview.field_70721_aZ;
        }
    }
}
