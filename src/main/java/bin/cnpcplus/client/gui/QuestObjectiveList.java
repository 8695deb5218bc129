/*
 * Shows quest objectives three rows at a time in a 170 by 38 box, with a scrollbar on the right
 * when there are more than three. The offset is the index of the first row shown. It changes by
 * one per wheel step while the pointer hovers, or follows the pointer while the scrollbar is
 * dragged. A press on the bar's track starts a drag and func_146118_a ends it. Rows are cut
 * shorter when the bar is present.
 */
package bin.cnpcplus.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.GuiButton;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.client.CustomNpcResourceListener;

import org.lwjgl.input.Mouse;

/**
 * Fixed-height quest objective viewport with scrolling integrated into the control itself.
 */
public final class QuestObjectiveList extends GuiButton {

    private final IQuestObjective[] objectives;
    /**
     * The largest first-row index. It is 0 when three or fewer objectives fit, which disables
     * scrolling and hides the bar.
     */
    private final int maxOffset;
    private final int thumbHeight;
    private int offset;
    private double grabY;
    private boolean dragging;

    public QuestObjectiveList(int x, int y, IQuestObjective[] objectives) {
        super(3, x, y, 170, 38, "");
        this.objectives = objectives;
        this.maxOffset = Math.max(0, objectives.length - 3);
        // Thumb height shrinks as objectives grow but stays at least 8. For example, 5 objectives
        // give 96/5 = 19, and 20 objectives give 8.
        this.thumbHeight = maxOffset > 0 ? Math.max(8, 96 / objectives.length) : 32;
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!field_146125_m) {
            return;
        }
        if (isMouseOver(mouseX, mouseY)) {
            // Mouse.getDWheel returns the wheel change since its previous call, so reading it here
            // during drawing consumes that change.
            mouseScrolled(mouseX, mouseY, Mouse.getDWheel());
        }
        // Called every frame, so an active drag keeps moving the offset while the button is held.
        func_146119_b(mc, mouseX, mouseY);

        func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, -0xAAAAAB);
        func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f, field_146129_i + field_146121_g, -1);
        func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1, field_146129_i + field_146121_g - 1, -0x5F5F60);
        for (int row = 0; row < 3 && offset + row < objectives.length; row++) {
            String text = mc.field_71466_p.func_78269_a("- " + objectives[offset + row].getText(),
                    field_146120_f - (maxOffset > 0 ? 13 : 6));
            mc.field_71466_p.func_78276_b(text, field_146128_h + 3, field_146129_i + 4 + row * 10,
                    CustomNpcResourceListener.DefaultTextColor);
        }
        if (maxOffset > 0) {
            // Scales the offset over the 32-pixel track less the thumb. For example, with
            // thumbHeight 19, offset 1 and maxOffset 2, thumbY = top + 3 + 13 * 1 / 2 = top + 9.
            int thumbY = field_146129_i + 3 + (32 - thumbHeight) * offset / maxOffset;
            func_73734_a(field_146128_h + 161, field_146129_i + 3, field_146128_h + 167, field_146129_i + 35, -0xAAAAAB);
            func_73734_a(field_146128_h + 161, thumbY, field_146128_h + 167, thumbY + thumbHeight, -0x111112);
            func_73734_a(field_146128_h + 162, thumbY + 1, field_146128_h + 167, thumbY + thumbHeight, -0xAAAAAB);
            func_73734_a(field_146128_h + 162, thumbY + 1, field_146128_h + 166, thumbY + thumbHeight - 1, -0x4F4F50);
        }
    }

    private boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= field_146128_h && mouseX < field_146128_h + field_146120_f
                && mouseY >= field_146129_i && mouseY < field_146129_i + field_146121_g;
    }

    public boolean mouseScrolled(int mouseX, int mouseY, int wheel) {
        if (maxOffset == 0 || wheel == 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // A positive wheel value scrolls up one row and a negative value scrolls down one row; the
        // result is clamped to 0 through maxOffset.
        offset = Math.max(0, Math.min(maxOffset, offset + (wheel > 0 ? -1 : 1)));
        return true;
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        // Only presses at x 161 or beyond, inside the scrollbar column, are taken; clicks on the
        // rows are ignored.
        if (!field_146125_m || !field_146124_l || maxOffset == 0
                || mouseX < field_146128_h + 161) {
            return false;
        }
        int thumbY = field_146129_i + 3 + (32 - thumbHeight) * offset / maxOffset;
        if (mouseX >= field_146128_h + 161 && mouseX < field_146128_h + 167
                && mouseY >= field_146129_i + 3 && mouseY < field_146129_i + 35) {
            // Grabbing the thumb keeps the pointer's position within it. A press elsewhere on the
            // track centres the thumb on the pointer, and the immediate update jumps it there.
            grabY = mouseY >= thumbY && mouseY < thumbY + thumbHeight ? mouseY - thumbY : thumbHeight / 2.0;
            dragging = true;
            func_146119_b(mc, mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (dragging) {
            // Inverts the thumb formula: the thumb's top, relative to the track, divided by its
            // travel gives a value from 0 to 1, which is clamped and rounded to the nearest row
            // index.
            double value = (mouseY - field_146129_i - 3 - grabY) / (32 - thumbHeight);
            offset = (int) Math.round(Math.max(0.0, Math.min(1.0, value)) * maxOffset);
        }
    }

    public void func_146118_a(int mouseX, int mouseY) {
        dragging = false;
    }

    /**
     * Does nothing with the given SoundHandler.
     */
    public void func_146113_a(SoundHandler handler) {
    }
}
