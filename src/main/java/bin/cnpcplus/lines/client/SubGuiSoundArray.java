/*
 * Edits a working copy of a SoundArray, so the caller's array stays unchanged until save hands a
 * further copy to the commit callback. Every add, remove, move or selection change first flushes
 * the text field into the copy through storeField, then calls func_73866_w_, which rebuilds the
 * whole widget set from the copy and the selected index. Choosing a sound opens GuiSoundSelection
 * as a sub GUI, and subGuiClosed writes its pick into the selected entry.
 */
package bin.cnpcplus.lines.client;

import bin.cnpcplus.lines.SoundArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.select.GuiSoundSelection;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcButtonYesNo;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ISubGuiListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

/** Editor sub-GUI for an {@link SoundArray}: a scrollable list (add / remove /
 * move) whose selected entry is edited in a text box or through the sound
 * picker, plus the optional random-pitch toggle. */
public final class SubGuiSoundArray extends SubGuiInterface
        implements ICustomScrollListener, ITextfieldListener, ISubGuiListener {

    private final SoundArray draft;

    private final Consumer<SoundArray> commit;

    private final boolean editPitch;

    /**
     * Index into draft.sounds, or -1 when nothing is selected; every control that reads
     * draft.sounds.get(selected) is disabled while it is -1.
     */
    private int selected = -1;

    private GuiCustomScroll scroll;

    public SubGuiSoundArray(SoundArray sounds, boolean editPitch, Consumer<SoundArray> commit) {
        this.draft = sounds.copy();
        this.commit = commit;
        this.editPitch = editPitch;
        this.xSize = 366;
        this.ySize = 214;
        this.closeOnEsc = true;
        setBackground("menubg.png");
        // Preselecting the first entry makes the text field usable at once when the list is not
        // empty.
        if (!draft.sounds.isEmpty()) selected = 0;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        addLabel(new GuiNpcLabel(0, "cnpcplus.arrays.sounds", guiLeft + 4, guiTop + 5));

        scroll = new GuiCustomScroll(this, 0);
        scroll.setSize(358, 108);
        scroll.guiLeft = guiLeft + 4;
        scroll.guiTop = guiTop + 18;
        List<String> labels = new ArrayList<>();
        // Labels are 1-based, so index 0 holding "a" shows as "1. a".
        for (int i = 0; i < draft.sounds.size(); i++) labels.add((i + 1) + ". " + draft.sounds.get(i));
        scroll.setUnsortedList(labels);
        scroll.selected = selected;
        addScroll(scroll);

        addTextField(new GuiNpcTextField(0, this, field_146289_q, guiLeft + 4, guiTop + 131, 275, 20,
                selected < 0 ? "" : draft.sounds.get(selected)));
        getTextField(0).enabled = selected >= 0;
        addButton(new GuiNpcButton(0, guiLeft + 283, guiTop + 131, 79, 20, "gui.selectSound"));
        getButton(0).setEnabled(selected >= 0);

        addButton(new GuiNpcButton(1, guiLeft + 4, guiTop + 157, 70, 20, "gui.add"));
        addButton(new GuiNpcButton(2, guiLeft + 78, guiTop + 157, 70, 20, "gui.remove"));
        addButton(new GuiNpcButton(3, guiLeft + 152, guiTop + 157, 35, 20, "cnpcplus.arrays.up"));
        addButton(new GuiNpcButton(4, guiLeft + 191, guiTop + 157, 35, 20, "cnpcplus.arrays.down"));
        getButton(2).setEnabled(selected >= 0);
        // Up needs an entry above and Down one below, which keeps the swap in buttonEvent within
        // bounds; for a list of 3 with index 2 selected, Down is disabled.
        getButton(3).setEnabled(selected > 0);
        getButton(4).setEnabled(selected >= 0 && selected + 1 < draft.sounds.size());

        if (editPitch) {
            addLabel(new GuiNpcLabel(1, "cnpcplus.arrays.pitch", guiLeft + 232, guiTop + 162));
            addButton(new GuiNpcButtonYesNo(5, guiLeft + 310, guiTop + 157, 52, 20, draft.randomPitch));
        }
        addButton(new GuiNpcButton(6, guiLeft + 283, guiTop + 185, 79, 20, "gui.done"));
    }

    /** Writes the text field back into the selected entry. */
    private void storeField() {
        GuiNpcTextField.unfocus();
        // Copies the typed text into the selected entry before an action rebuilds the widgets,
        // since the rebuild would otherwise discard the edit.
        if (selected >= 0 && getTextField(0) != null)
            draft.sounds.set(selected, getTextField(0).func_146179_b());
    }

    @Override
    public void buttonEvent(GuiButton button) {
        storeField();
        switch (button.field_146127_k) {
            case 0:
                // Returns without rebuilding; the chosen sound arrives later in subGuiClosed.
                setSubGui(new GuiSoundSelection(draft.sounds.get(selected)));
                return;
            case 1:
                draft.sounds.add("");
                selected = draft.sounds.size() - 1;
                break;
            case 2:
                draft.sounds.remove(selected);
                // Keeps the index valid after removal: with 3 entries and index 2 selected,
                // removal leaves 2 entries and min(2, 1) selects 1; removing the only entry gives
                // -1.
                selected = Math.min(selected, draft.sounds.size() - 1);
                break;
            case 3:
            case 4: {
                // Button 3 moves up and button 4 moves down; with index 2 selected, Up swaps
                // entries 2 and 1 and the selection follows to 1.
                int next = selected + (button.field_146127_k == 3 ? -1 : 1);
                Collections.swap(draft.sounds, selected, next);
                selected = next;
                break;
            }
            case 5:
                draft.randomPitch = ((GuiNpcButtonYesNo) button).getBoolean();
                break;
            case 6:
                close();
                return;
        }
        // Rebuilding refreshes the numbered labels and the enabled states after the change.
        func_73866_w_();
    }

    @Override
    public void unFocused(GuiNpcTextField field) {
        if (selected >= 0) draft.sounds.set(selected, field.func_146179_b());
    }

    @Override
    public void scrollClicked(int x, int y, int button, GuiCustomScroll scroll) {
        storeField();
        selected = scroll.selected;
        func_73866_w_();
    }

    @Override
    public void scrollDoubleClicked(String label, GuiCustomScroll scroll) {}

    @Override
    public void subGuiClosed(SubGuiInterface gui) {
        // The cast holds because button 0 opens the only sub GUI this screen creates.
        GuiSoundSelection sound = (GuiSoundSelection) gui;
        // A null resource means nothing was picked, so the entry is left as it was.
        if (sound.selectedResource != null) {
            draft.sounds.set(selected, sound.selectedResource.toString());
            // The field must match, or the next storeField would overwrite the picked sound with
            // the old text.
            getTextField(0).func_146180_a(sound.selectedResource.toString());
        }
    }

    @Override
    public void save() {
        storeField();
        // Committing a copy means later edits to the draft cannot reach the caller's array.
        commit.accept(draft.copy());
    }
}
