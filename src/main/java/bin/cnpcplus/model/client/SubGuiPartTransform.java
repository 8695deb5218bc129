/*
 * Sub-screen that edits one PartTransform through six text fields, with scale on the top row and
 * offset on the bottom. Each field's id equals its axis index, which is how losing focus writes
 * the parsed number back to the right axis. The transform clamps the number and the field is
 * refreshed with the stored value. Done closes the screen, and Reset restores identity and
 * rebuilds the widgets.
 */
package bin.cnpcplus.model.client;

import bin.cnpcplus.model.PartTransform;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

public final class SubGuiPartTransform extends SubGuiInterface implements ITextfieldListener {
    private final PartTransform transform;

    public SubGuiPartTransform(PartTransform transform) {
        this.transform = transform;
        xSize = 260;
        ySize = 182;
        closeOnEsc = true;
        title = "";
        setBackground("menubg.png");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addLabel(new GuiNpcLabel(10, "cnpcplus.part.scale", guiLeft + 8, guiTop + 10));
        addLabel(new GuiNpcLabel(11, "cnpcplus.part.offset", guiLeft + 8, guiTop + 74));
        // Axis i sits in column i % 3 and row i / 3, e.g. axis 4 (OffsetY) lands at guiLeft + 94,
        // guiTop + 94.
        for (int i = 0; i < 6; ++i) {
            int x = guiLeft + 12 + (i % 3) * 82;
            int y = guiTop + 30 + (i / 3) * 64;
            addLabel(new GuiNpcLabel(i, new String[] {"X", "Y", "Z"}[i % 3], x, y + 6));
            addTextField(new GuiNpcTextField(i, this, field_146289_q, x + 12, y, 64, 20, Float.toString(transform.get(i))));
        }
        addButton(new GuiNpcButton(10, guiLeft + 12, guiTop + 146, 110, 20, "gui.done"));
        addButton(new GuiNpcButton(11, guiLeft + 138, guiTop + 146, 110, 20, "gui.reset"));
    }

    public void unFocused(GuiNpcTextField field) {
        // Text that does not parse leaves the axis unchanged; the field is then rewritten either
        // way, so typing 20 for ScaleX shows 8.0.
        try {
            transform.set(field.func_175206_d(), Float.parseFloat(field.func_146179_b().trim()));
        } catch (NumberFormatException ignored) {
        }
        field.func_146180_a(Float.toString(transform.get(field.func_175206_d())));
    }

    @Override
    public void save() {
        // Flushes every field, so a value typed into the still-focused field is applied too.
        for (int i = 0; i < 6; ++i) {
            unFocused(getTextField(i));
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        if (button.field_146127_k == 10) {
            close();
        }
        if (button.field_146127_k == 11) {
            for (int i = 0; i < 6; ++i) {
                transform.set(i, i < 3 ? 1f : 0f);
            }
            // Re-initialising rebuilds the fields from the reset values.
            func_73866_w_();
        }
    }
}
