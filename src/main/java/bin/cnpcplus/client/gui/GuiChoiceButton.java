/*
 * Draws a segmented choice control in two ways. replace hides a multi-value GuiNpcButton and lays
 * a row of GuiChoiceButtons over it, one per option label, each tied to the hidden button and its
 * option index. The public constructor instead makes a free-standing toggle whose value is 1 when
 * selected and 0 otherwise. Linked segments copy the hidden button's field_146124_l each frame and
 * draw as pressed only when the hidden button's value equals their index.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.mixin.advanced.IGuiButtonOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;

public final class GuiChoiceButton extends GuiNpcButton {

    private final GuiNpcButton original;
    private final int value;

    private GuiChoiceButton(GuiNpcButton original, int value, int x, int y, int width, int height,
                            String label) {
        // The id is 30000 plus the hidden button's id times 8 plus the index. For example, button
        // 2 with option 3 gives 30019. Ids of different buttons stay apart only for option indices
        // 0 to 7.
        super(30000 + original.field_146127_k * 8 + value, x, y, width, height, label);
        this.original = original;
        this.value = value;
    }

    public GuiChoiceButton(int id, int x, int y, int width, int height, String label,
                           boolean selected) {
        super(id, x, y, width, height, label);
        original = null;
        value = selected ? 1 : 0;
    }

    public static void replace(GuiNPCInterface gui, GuiNpcButton button, int totalWidth) {
        if (button == null) {
            return;
        }

        // The options come through the IGuiButtonOptions mixin interface, so the cast needs that
        // interface to be present on the button.
        String[] labels = ((IGuiButtonOptions) button).cnpcplus$options();
        button.setVisible(false);
        for (int i = 0; i < labels.length; i++) {
            // Segment edges come from integer division of the total width, so rounding never
            // accumulates. For example, 100 pixels over 3 labels gives edges 0, 33, 66 and 100,
            // with widths 33, 33 and 34.
            int left = totalWidth * i / labels.length;
            int right = totalWidth * (i + 1) / labels.length;
            gui.addButton(new GuiChoiceButton(button, i, button.field_146128_h + left,
                    button.field_146129_i, right - left, button.field_146121_g, labels[i]));
        }
    }

    public GuiNpcButton original() {
        return original;
    }

    public int value() {
        return value;
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        // Mirroring the hidden button's field_146124_l means that enabling or disabling it carries
        // over to all of its segments.
        if (original != null) {
            field_146124_l = original.field_146124_l;
        }
        if (!field_146125_m) {
            return;
        }
        boolean hovered = mouseX >= field_146128_h && mouseY >= field_146129_i &&
                mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
        // A free-standing toggle draws a flat box. When selected it has a darker border and a
        // light fill. Otherwise it has a lighter border and a fill that tints on hover. The text
        // turns grey when field_146124_l is false.
        if (original == null) {
            Gui.func_73734_a(field_146128_h, field_146129_i,
                    field_146128_h + field_146120_f, field_146129_i + field_146121_g,
                    value != 0 ? 0xFF555555 : 0xFF777777);
            Gui.func_73734_a(field_146128_h + 1, field_146129_i + 1,
                    field_146128_h + field_146120_f - 1, field_146129_i + field_146121_g - 1,
                    value != 0 ? 0xFFEEEEEE : hovered && field_146124_l ? 0xFFD8D8D8 : 0xFFC0C0C0);
            // Labels are trimmed to the width less 6 pixels and centred; the y offset assumes
            // 8-pixel-high text.
            String label = mc.field_71466_p.func_78269_a(field_146126_j, field_146120_f - 6);
            mc.field_71466_p.func_175065_a(label,
                    field_146128_h + (field_146120_f - mc.field_71466_p.func_78256_a(label)) / 2,
                    field_146129_i + (field_146121_g - 8) / 2 + 1,
                    field_146124_l ? 0xFF202020 : 0xFFB0B0B0, false);
            return;
        }
        // A segment whose index differs from the hidden button's value uses normal button drawing.
        // The matching segment is drawn below as an inset box with dark top-left and white
        // bottom-right edges.
        if (original.getValue() != value) {
            super.func_191745_a(mc, mouseX, mouseY, partialTicks);
            return;
        }
        int fill = hovered && field_146124_l ? 0xFF969696 : 0xFF8B8B8B;
        Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, fill);
        Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f - 1, field_146129_i + 1, 0xFF373737);
        Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + 1, field_146129_i + field_146121_g - 1, 0xFF373737);
        Gui.func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1, field_146129_i + 2, 0xFF666666);
        Gui.func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + 2, field_146129_i + field_146121_g - 1, 0xFF666666);
        Gui.func_73734_a(field_146128_h, field_146129_i + field_146121_g - 1, field_146128_h + field_146120_f, field_146129_i + field_146121_g, 0xFFFFFFFF);
        Gui.func_73734_a(field_146128_h + field_146120_f - 1, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g - 1, 0xFFFFFFFF);
        String label = mc.field_71466_p.func_78269_a(field_146126_j, field_146120_f - 6);
        int textColor = field_146124_l ? 0xFFFFFFFF : 0xFFB0B0B0;
        mc.field_71466_p.func_175065_a(label,
                field_146128_h + (field_146120_f - mc.field_71466_p.func_78256_a(label)) / 2,
                field_146129_i + (field_146121_g - 8) / 2 + 1, textColor, false);
    }
}
