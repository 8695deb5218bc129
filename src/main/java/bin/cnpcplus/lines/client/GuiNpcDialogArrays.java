/*
 * Edits an NPC's dialog options as an ordered list: a local copy is loaded, rows can be added,
 * removed, moved and assigned a dialog, and save writes the list back. The constructor loads and
 * sends a get request; compounds given to setGuiData update the NPC and reload the list only until
 * the first edit. Each change to the list rebuilds the widgets from the selection index, while a
 * chosen dialog arrives through the selection callback.
 */
package bin.cnpcplus.lines.client;

import bin.cnpcplus.lines.DialogArrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.Client;
import noppes.npcs.client.gui.select.GuiDialogSelection;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiSelectionListener;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.entity.EntityNPCInterface;

public final class GuiNpcDialogArrays extends GuiNPCInterface2 implements ICustomScrollListener, IGuiData, GuiSelectionListener {

    /**
     * Copies of the NPC's dialog options in display order; the NPC's own map is replaced only in
     * save.
     */
    private final List<DialogOption> entries = new ArrayList<>();
    private int selected = -1;
    private boolean edited;

    public GuiNpcDialogArrays(final EntityNPCInterface npc) {
        super(npc);
        this.load();
        Client.sendData(EnumPacketServer.MainmenuAdvancedGet);
    }

    /**
     * Unlike the lines editor, a non-empty list always ends with a row selected, e.g. -1 with
     * three rows becomes 0, and 7 becomes 2; only an empty list gives -1.
     */
    private void load() {
        this.entries.clear();
        for (DialogOption option : DialogArrays.ordered(this.npc.dialogs)) {
            this.entries.add(DialogArrays.copy(option));
        }
        this.selected = this.entries.isEmpty() ? -1
                : Math.max(0, Math.min(this.selected, this.entries.size() - 1));
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        this.addLabel(new GuiNpcLabel(0, "cnpcplus.arrays.dialogs", this.guiLeft + 4, this.guiTop + 5));
        GuiCustomScroll scroll = new GuiCustomScroll(this, 0);
        scroll.setSize(408, 117);
        scroll.guiLeft = this.guiLeft + 4;
        scroll.guiTop = this.guiTop + 18;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < this.entries.size(); ++i) {
            // Each label shows position, dialog title and dialog id, so a row without a chosen
            // dialog still shows its id.
            labels.add((i + 1) + ". " + this.entries.get(i).title + " [" + this.entries.get(i).dialogId + "]");
        }
        scroll.setUnsortedList(labels);
        scroll.selected = this.selected;
        this.addScroll(scroll);

        // Draws this wide button itself: it works out hover from the mouse, stretches the button
        // texture over the full width, and picks the text colour. The colour rule is the explicit
        // packed colour if set, otherwise the disabled, hovered or normal colour.
        this.addButton(new GuiNpcButton(4, this.guiLeft + 4, this.guiTop + 141, 408, 20, "dialog.selectoption") {
            @Override
            public void func_191745_a(final Minecraft mc, final int mouseX, final int mouseY,
                    final float partialTicks) {
                // Nothing is drawn or hover-tested while the button is hidden.
                if (!this.field_146125_m) {
                    return;
                }
                this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                        && mouseX < this.field_146128_h + this.field_146120_f
                        && mouseY < this.field_146129_i + this.field_146121_g;
                GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
                GuiUtils.drawContinuousTexturedBox(this.field_146122_a,
                        this.field_146128_h, this.field_146129_i, 0, 46 + this.func_146114_a(this.field_146123_n) * 20,
                        this.field_146120_f, this.field_146121_g, 200, 20, 2, this.field_73735_i);
                this.func_146119_b(mc, mouseX, mouseY);
                int color = this.packedFGColour != 0 ? this.packedFGColour
                        : !this.field_146124_l ? 10526880 : this.field_146123_n ? 16777120 : 14737632;
                this.func_73732_a(mc.field_71466_p, this.field_146126_j, this.field_146128_h + this.field_146120_f / 2,
                        this.field_146129_i + (this.field_146121_g - 8) / 2, color);
            }
        });
        // Choosing a dialog needs a selected row, because both this button and the callback write
        // into entries at selected.
        this.getButton(4).setEnabled(this.selected >= 0);

        this.addButton(new GuiNpcButton(0, this.guiLeft + 4, this.guiTop + 167, 96, 20, "gui.add"));
        this.addButton(new GuiNpcButton(1, this.guiLeft + 108, this.guiTop + 167, 96, 20, "gui.remove"));
        this.addButton(new GuiNpcButton(2, this.guiLeft + 212, this.guiTop + 167, 96, 20, "cnpcplus.arrays.up"));
        this.addButton(new GuiNpcButton(3, this.guiLeft + 316, this.guiTop + 167, 96, 20, "cnpcplus.arrays.down"));
        this.getButton(1).setEnabled(this.selected >= 0);
        this.getButton(2).setEnabled(this.selected > 0);
        this.getButton(3).setEnabled(this.selected >= 0 && this.selected + 1 < this.entries.size());
    }

    /**
     * Ids 0 to 3 change the list and rebuild; id 4 opens the dialog picker and returns at once;
     * other ids do nothing.
     */
    @Override
    public void buttonEvent(final GuiButton button) {
        switch (button.field_146127_k) {
        case 0:
            this.entries.add(new DialogOption());
            this.selected = this.entries.size() - 1;
            break;
        case 1:
            this.entries.remove(this.selected);
            // The selection stays at the same index, or moves up when the last row is removed;
            // removing the only row gives -1.
            this.selected = Math.min(this.selected, this.entries.size() - 1);
            break;
        case 2:
        case 3: {
            int next = this.selected + (button.field_146127_k == 2 ? -1 : 1);
            Collections.swap(this.entries, this.selected, next);
            this.selected = next;
            break;
        }
        case 4:
            // Marked edited before the picker opens, so a reply from the server that arrives while
            // picking cannot reload the list.
            this.edited = true;
            this.setSubGui(new GuiDialogSelection(this.entries.get(this.selected).dialogId));
            return;
        default:
            return;
        }
        this.edited = true;
        this.func_73866_w_();
    }

    @Override
    public void scrollClicked(final int x, final int y, final int button, final GuiCustomScroll scroll) {
        this.selected = scroll.selected;
        this.func_73866_w_();
    }

    /**
     * Double-clicking a row does the same as the select button, but only if a row is selected.
     */
    @Override
    public void scrollDoubleClicked(final String selection, final GuiCustomScroll scroll) {
        if (this.selected >= 0) {
            this.edited = true;
            this.setSubGui(new GuiDialogSelection(this.entries.get(this.selected).dialogId));
        }
    }

    /**
     * Stores the picked dialog's id and name in the selected row; the list label takes the new
     * title at the next rebuild.
     */
    @Override
    public void selected(final int id, final String name) {
        this.entries.get(this.selected).dialogId = id;
        this.entries.get(this.selected).title = name;
        this.edited = true;
    }

    @Override
    public void setGuiData(final NBTTagCompound compound) {
        this.npc.advanced.readToNBT(compound);
        if (!this.edited) {
            this.load();
        }
        this.func_73866_w_();
    }

    @Override
    public void save() {
        // Each option is copied and given slot equal to its list index, so the saved map keys and
        // slots both run 0..n-1 in display order.
        HashMap<Integer, DialogOption> dialogs = new HashMap<>();
        for (int i = 0; i < this.entries.size(); ++i) {
            DialogOption option = DialogArrays.copy(this.entries.get(i));
            option.slot = i;
            dialogs.put(i, option);
        }
        this.npc.dialogs = dialogs;
        Client.sendData(EnumPacketServer.MainmenuAdvancedSave, this.npc.advanced.writeToNBT(new NBTTagCompound()));
    }
}
