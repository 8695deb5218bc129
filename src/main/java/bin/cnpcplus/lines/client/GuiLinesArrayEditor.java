/*
 * Edits the lines of one category of an NPC's advanced data as an ordered list, where each line
 * has styled text and its own ordered list of sound names. The constructor copies the NPC's lines
 * into a local draft and sends a get request; each incoming compound goes to setGuiData, which
 * reloads the draft only if nothing has been edited yet. Every button, scroll click and sub-GUI
 * result changes the draft and then rebuilds all widgets from the current selection indices. save
 * writes the draft back over the category and sends the whole advanced compound.
 */
package bin.cnpcplus.lines.client;

import bin.cnpcplus.lines.ArrayLine;
import bin.cnpcplus.lines.LinesData;
import bin.cnpcplus.text.StyledText;
import bin.cnpcplus.text.client.StyledTextArea;
import bin.cnpcplus.text.client.SubGuiStyledTextEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.Client;
import noppes.npcs.client.gui.select.GuiSoundSelection;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.client.gui.util.ISubGuiListener;
import noppes.npcs.client.gui.util.ITextChangeListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.EntityNPCInterface;

public final class GuiLinesArrayEditor extends GuiNPCInterface2 implements ICustomScrollListener, IGuiData,
        ITextChangeListener, ITextfieldListener, ISubGuiListener {

    /**
     * Index passed to LinesData.category to pick which Lines object of the NPC's advanced data
     * this editor works on.
     */
    private final int category;
    /**
     * Working copies of the category's lines, so that edits do not touch the NPC's data until save
     * replaces it.
     */
    private final List<ArrayLine> entries = new ArrayList<>();
    /**
     * Row index into entries, or -1 when no text is selected; the sound widgets and text area
     * exist only when it is 0 or more.
     */
    private int selected = -1;
    /**
     * Index into the selected line's sound list, or -1; it is reset whenever a different text row
     * is chosen, added or removed.
     */
    private int selectedSound = -1;
    private StyledTextArea text;
    /**
     * Set by any real change; once true, server data arriving in setGuiData no longer overwrites
     * the draft.
     */
    private boolean edited;
    private GuiCustomScroll scroll;
    private GuiCustomScroll sounds;

    public GuiLinesArrayEditor(final EntityNPCInterface npc, final int category) {
        super(npc);
        this.category = category;
        this.load();
        Client.sendData(EnumPacketServer.MainmenuAdvancedGet);
    }

    /**
     * Copies the lines in the order given by LinesData.slots, which also renumbers them as
     * consecutive rows 0..n-1.
     */
    private void load() {
        Lines lines = LinesData.category(this.npc.advanced, this.category);
        this.entries.clear();
        for (int slot : LinesData.slots(lines.lines)) {
            this.entries.add(ArrayLine.of(lines.lines.get(slot)).copy());
        }
        // Clamps a stale selection to the new size, e.g. 5 with three rows becomes 2; with no rows
        // it becomes -1.
        this.selected = Math.min(this.selected, this.entries.size() - 1);
    }

    /**
     * Rebuilds every widget from entries, selected and selectedSound; every change in this class
     * ends by calling it again.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        this.addLabel(new GuiNpcLabel(0, "cnpcplus.arrays.texts", this.guiLeft + 4, this.guiTop + 5));
        this.scroll = new GuiCustomScroll(this, 0);
        this.scroll.setSize(158, 104);
        this.scroll.guiLeft = this.guiLeft + 4;
        this.scroll.guiTop = this.guiTop + 18;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < this.entries.size(); ++i) {
            labels.add(this.label(i));
        }
        this.scroll.setUnsortedList(labels);
        this.scroll.selected = this.selected;
        this.addScroll(this.scroll);

        // Cleared first so that, with no row selected, storeField and the sound list update in
        // unFocused find nothing to write to.
        this.text = null;
        this.sounds = null;
        if (this.selected >= 0) {
            ArrayLine line = this.entries.get(this.selected);

            this.addLabel(new GuiNpcLabel(2, "cnpcplus.arrays.sounds", this.guiLeft + 170, this.guiTop + 5));
            // Keeps the sound index inside the current line's list, e.g. 3 with two sounds becomes
            // 1, and 0 with an empty list becomes -1.
            this.selectedSound = Math.min(this.selectedSound, line.sounds.sounds.size() - 1);
            this.sounds = new GuiCustomScroll(this, 1);
            this.sounds.setSize(242, 54);
            this.sounds.guiLeft = this.guiLeft + 170;
            this.sounds.guiTop = this.guiTop + 18;
            List<String> soundLabels = new ArrayList<>();
            for (int i = 0; i < line.sounds.sounds.size(); ++i) {
                soundLabels.add((i + 1) + ". " + line.sounds.sounds.get(i));
            }
            this.sounds.setUnsortedList(soundLabels);
            this.sounds.selected = this.selectedSound;
            this.addScroll(this.sounds);
            this.addTextField(new GuiNpcTextField(10, this, this.field_146289_q, this.guiLeft + 170, this.guiTop + 76,
                    158, 20, this.selectedSound < 0 ? "" : line.sounds.sounds.get(this.selectedSound)));
            this.getTextField(10).func_146203_f(Short.MAX_VALUE);
            this.getTextField(10).enabled = this.selectedSound >= 0;
            this.addButton(new GuiNpcButton(10, this.guiLeft + 332, this.guiTop + 76, 80, 20, "gui.selectSound"));
            this.addButton(new GuiNpcButton(11, this.guiLeft + 170, this.guiTop + 100, 70, 20, "gui.add"));
            this.addButton(new GuiNpcButton(12, this.guiLeft + 244, this.guiTop + 100, 70, 20, "gui.remove"));
            this.addButton(new GuiNpcButton(13, this.guiLeft + 318, this.guiTop + 100, 45, 20, "cnpcplus.arrays.up"));
            this.addButton(new GuiNpcButton(14, this.guiLeft + 367, this.guiTop + 100, 45, 20, "cnpcplus.arrays.down"));
            // These enable rules match what buttonEvent needs: swap up needs a row above, swap
            // down a row below, so the swap index always stays in range.
            this.getButton(10).setEnabled(this.selectedSound >= 0);
            this.getButton(12).setEnabled(this.selectedSound >= 0);
            this.getButton(13).setEnabled(this.selectedSound > 0);
            this.getButton(14).setEnabled(this.selectedSound >= 0 && this.selectedSound + 1 < line.sounds.sounds.size());

            this.text = new StyledTextArea(0, this.guiLeft + 4, this.guiTop + 150, 408, 42,
                    new StyledText(line.getText(), line.spans));
            this.text.setListener(this);
            this.add(this.text);
            this.addButton(new GuiNpcButton(5, this.guiLeft + 170, this.guiTop + 126, 242, 20, "cnpcplus.text.edit"));
        } else {
            this.addLabel(new GuiNpcLabel(1, "cnpcplus.arrays.selectText", this.guiLeft + 170, this.guiTop + 24));
        }

        this.addButton(new GuiNpcButton(0, this.guiLeft + 4, this.guiTop + 126, 38, 20, "gui.add"));
        this.addButton(new GuiNpcButton(1, this.guiLeft + 44, this.guiTop + 126, 38, 20, "gui.remove"));
        this.addButton(new GuiNpcButton(2, this.guiLeft + 84, this.guiTop + 126, 38, 20, "cnpcplus.arrays.up"));
        this.addButton(new GuiNpcButton(3, this.guiLeft + 124, this.guiTop + 126, 38, 20, "cnpcplus.arrays.down"));
        // Same rule for the text list: remove needs a selection, up needs index above 0, down
        // needs a following row.
        this.getButton(1).setEnabled(this.selected >= 0);
        this.getButton(2).setEnabled(this.selected > 0);
        this.getButton(3).setEnabled(this.selected >= 0 && this.selected + 1 < this.entries.size());
    }

    /**
     * Copies what is on screen into the selected draft row before anything changes the selection
     * or rebuilds the widgets; without it, typed text would be lost or written to the wrong row.
     */
    private void storeField() {
        GuiNpcTextField.unfocus();
        if (this.text != null && this.selected >= 0) {
            this.textUpdate(this.text.text);
            this.entries.get(this.selected).spans = this.text.value().spans;
        }
    }

    private String label(int row) {
        return (row + 1) + ". " + this.entries.get(row).getText().replace('\n', ' ');
    }

    /**
     * Called for the selected row only, so selected must be 0 or more. It marks the screen edited
     * only when the text really differs, and it refreshes that row's label in the list without a
     * rebuild.
     */
    @Override
    public void textUpdate(final String value) {
        ArrayLine line = this.entries.get(this.selected);
        this.edited |= !line.getText().equals(value);
        line.setText(value);
        if (this.scroll != null) {
            this.scroll.getList().set(this.selected, this.label(this.selected));
        }
    }

    @Override
    public void buttonEvent(final GuiButton button) {
        // Stores pending text first, because adding, removing or swapping rows changes which index
        // selected points at.
        this.storeField();
        switch (button.field_146127_k) {
        case 0: {
            this.entries.add(new ArrayLine());
            this.selected = this.entries.size() - 1;
            this.selectedSound = -1;
            break;
        }
        case 1: {
            // Removing the last row moves the selection up by one, e.g. removing index 2 of three
            // leaves index 1; removing the only row leaves -1.
            this.entries.remove(this.selected);
            this.selected = Math.min(this.selected, this.entries.size() - 1);
            this.selectedSound = -1;
            break;
        }
        case 2:
        case 3: {
            int next = this.selected + (button.field_146127_k == 2 ? -1 : 1);
            Collections.swap(this.entries, this.selected, next);
            this.selected = next;
            break;
        }
        // Opens the full styled editor on the selected row. Its callback writes into the row
        // object captured here, so it lands on the right line even if the list is reordered. It
        // returns without a rebuild because the sub-GUI is now shown.
        case 5: {
            ArrayLine editing = this.entries.get(this.selected);
            this.edited = true;
            this.setSubGui(new SubGuiStyledTextEditor(new StyledText(editing.getText(), editing.spans), value -> {
                editing.setText(value.text);
                editing.spans = value.spans;
                this.text.reset(value);
            }));
            return;
        }
        // The chosen sound comes back through subGuiClosed, not here.
        case 10: {
            this.setSubGui(new GuiSoundSelection(this.entries.get(this.selected).sounds.sounds.get(this.selectedSound)));
            return;
        }
        case 11: {
            // Adds an empty sound name and selects it, so its text field is ready to type into.
            this.entries.get(this.selected).sounds.sounds.add("");
            this.selectedSound = this.entries.get(this.selected).sounds.sounds.size() - 1;
            break;
        }
        case 12: {
            this.entries.get(this.selected).sounds.sounds.remove(this.selectedSound);
            this.selectedSound = Math.min(this.selectedSound, this.entries.get(this.selected).sounds.sounds.size() - 1);
            break;
        }
        case 13:
        case 14: {
            int nextSound = this.selectedSound + (button.field_146127_k == 13 ? -1 : 1);
            Collections.swap(this.entries.get(this.selected).sounds.sounds, this.selectedSound, nextSound);
            this.selectedSound = nextSound;
            break;
        }
        // Unknown ids leave both the edited flag and the widgets untouched.
        default:
            return;
        }
        this.edited = true;
        this.func_73866_w_();
    }

    /**
     * Stores the current text before switching rows, so it is saved under the old index. Picking a
     * new text row clears the sound selection, since the old sound index belongs to another line.
     */
    @Override
    public void scrollClicked(final int x, final int y, final int button, final GuiCustomScroll scroll) {
        this.storeField();
        if (scroll == this.sounds) {
            this.selectedSound = scroll.selected;
        } else {
            this.selected = scroll.selected;
            this.selectedSound = -1;
        }
        this.func_73866_w_();
    }

    @Override
    public void scrollDoubleClicked(final String selection, final GuiCustomScroll scroll) {
    }

    /**
     * Only the sound name field (id 10) is handled, and only while a sound is selected. It writes
     * the typed name into the draft and patches the label in place.
     */
    @Override
    public void unFocused(final GuiNpcTextField field) {
        if (field.func_175206_d() != 10 || this.selectedSound < 0) {
            return;
        }
        List<String> values = this.entries.get(this.selected).sounds.sounds;
        this.edited |= !values.get(this.selectedSound).equals(field.func_146179_b());
        values.set(this.selectedSound, field.func_146179_b());
        if (this.sounds != null) {
            this.sounds.getList().set(this.selectedSound, (this.selectedSound + 1) + ". " + field.func_146179_b());
        }
    }

    /**
     * A closed sound selection with no chosen resource leaves the slot as it was; any other
     * sub-GUI is ignored here.
     */
    @Override
    public void subGuiClosed(final SubGuiInterface gui) {
        if (!(gui instanceof GuiSoundSelection)) {
            return;
        }
        GuiSoundSelection sound = (GuiSoundSelection) gui;
        if (sound.selectedResource == null) {
            return;
        }
        this.edited = true;
        this.entries.get(this.selected).sounds.sounds.set(this.selectedSound, sound.selectedResource.toString());
        this.func_73866_w_();
    }

    /**
     * Always applies the received compound to the NPC, but refreshes the draft from it only while
     * no edit has been made.
     */
    @Override
    public void setGuiData(final NBTTagCompound compound) {
        this.storeField();
        this.npc.advanced.readToNBT(compound);
        if (!this.edited) {
            this.load();
        }
        this.func_73866_w_();
    }

    @Override
    public void save() {
        this.storeField();
        // Keys are 0..n-1 in list order, so the saved category has no gaps after rows are removed
        // or moved.
        HashMap<Integer, Line> lines = new HashMap<>();
        for (int i = 0; i < this.entries.size(); ++i) {
            lines.put(i, this.entries.get(i).copy());
        }
        LinesData.category(this.npc.advanced, this.category).lines = lines;
        Client.sendData(EnumPacketServer.MainmenuAdvancedSave, this.npc.advanced.writeToNBT(new NBTTagCompound()));
    }
}
