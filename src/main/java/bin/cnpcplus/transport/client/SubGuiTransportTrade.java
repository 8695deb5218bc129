/*
 * Shows a dialog that edits a trade's cost items or asks the player to confirm paying them. In
 * editor mode, clicking a player inventory slot picks a sample stack. Clicking one of the nine
 * cost slots then copies the sample into it and selects that slot, and a right click empties it.
 * The count field then edits the selected stack's size. Save writes every cost slot into
 * TradeItems and hands the draft to the commit callback. In confirm mode, the Yes button is
 * enabled only while TransportTrade.payment finds a payment for the player.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.transport.TransportTrade;

import java.io.IOException;
import java.util.Collections;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcButtonYesNo;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

public final class SubGuiTransportTrade extends SubGuiInterface implements ITextfieldListener {

    /**
     * Built by TransportTrade.clean from the passed trade; every edit goes to this draft, and the
     * trade passed in is only read.
     */
    private final NBTTagCompound draft;
    /**
     * Indexed 0 to 8 by drawing, clicking and saving, so TransportTrade.costs must return at least
     * nine entries.
     */
    private final ItemStack[] costs;
    private final boolean editor;
    private final Consumer<NBTTagCompound> commit;
    /**
     * Stack copied from the player's inventory; while it is empty, clicking a cost slot only
     * selects it.
     */
    private ItemStack sample = ItemStack.field_190927_a;
    /**
     * Index of the chosen cost slot, or -1 before any slot has been clicked.
     */
    private int selected = -1;

    public SubGuiTransportTrade(NBTTagCompound trade, boolean editor,
                                Consumer<NBTTagCompound> commit) {
        this.draft = TransportTrade.clean(trade);
        this.costs = TransportTrade.costs(this.draft);
        this.editor = editor;
        this.commit = commit;
        this.xSize = 236;
        // The editor needs the extra height for the inventory grid drawn from guiTop + 118.
        this.ySize = editor ? 244 : 148;
        this.closeOnEsc = true;
        this.setBackground("menubg.png");
        this.title = "";
    }

    @Override
    public void func_73866_w_() {
        // Called again after each cost-slot click, so the count field and its limits are rebuilt
        // for the newly selected slot.
        super.func_73866_w_();
        this.addLabel(new GuiNpcLabel(0,
                this.editor ? "cnpcplus.transport.trade" : "cnpcplus.transport.trade.confirm",
                this.guiLeft + 8, this.guiTop + 8));
        if (this.editor) {
            this.addButton(new GuiNpcButtonYesNo(0, this.guiLeft + 160, this.guiTop + 4,
                    66, 20, this.draft.func_74767_n("TradeEnabled")));
            this.addLabel(new GuiNpcLabel(1, "cnpcplus.transport.trade.count",
                    this.guiLeft + 92, this.guiTop + 40));
            this.addTextField(new GuiNpcTextField(1, this, this.field_146289_q,
                    this.guiLeft + 154, this.guiTop + 36, 68, 20,
                    this.selected < 0 ? "1" : Integer.toString(this.costs[this.selected].func_190916_E())));
            this.getTextField(1).numbersOnly = true;
            // The maximum is the selected stack's func_77976_d value, or 64 with no stack; both
            // minimum and default are 1.
            this.getTextField(1).setMinMaxDefault(1,
                    this.selected >= 0 && !this.costs[this.selected].func_190926_b()
                            ? this.costs[this.selected].func_77976_d() : 64, 1);
            // With no selected slot or an empty one, the field is disabled and unFocused writes
            // nothing.
            this.getTextField(1).enabled = this.selected >= 0 && !this.costs[this.selected].func_190926_b();
            this.addButton(new GuiNpcButton(3, this.guiLeft + 92, this.guiTop + 62,
                    130, 20, "cnpcplus.transport.trade.clear_sample"));
        }
        this.addButton(new GuiNpcButton(1, this.guiLeft + 12, this.guiTop + this.ySize - 28,
                100, 20, this.editor ? "gui.save" : "gui.yes"));
        this.addButton(new GuiNpcButton(2, this.guiLeft + 124, this.guiTop + this.ySize - 28,
                100, 20, "gui.cancel"));
    }

    @Override
    public void unFocused(GuiNpcTextField field) {
        // Stores the typed number as the count of the selected stack; an empty slot is left
        // unchanged.
        if (this.selected >= 0 && !this.costs[this.selected].func_190926_b()) {
            this.costs[this.selected].func_190920_e(field.getInteger());
        }
    }

    @Override
    public void buttonEvent(GuiButton button) {
        // Applies a pending count edit before any button is handled, so Save writes the value just
        // typed.
        if (this.editor && this.getTextField(1).enabled) {
            unFocused(this.getTextField(1));
        }
        if (button.field_146127_k == 0) {
            this.draft.func_74757_a("TradeEnabled", ((GuiNpcButtonYesNo) button).getBoolean());
        }
        if (button.field_146127_k == 3) {
            this.sample = ItemStack.field_190927_a;
        }
        if (button.field_146127_k == 1) {
            // Every cost slot, empty ones included, is written in grid order, so slot positions
            // are kept in TradeItems.
            NBTTagList costs = new NBTTagList();
            for (ItemStack cost : this.costs) {
                costs.func_74742_a(cost.func_77955_b(new NBTTagCompound()));
            }
            this.draft.func_74782_a("TradeItems", costs);
            // The dialog closes before the callback receives the draft.
            this.close();
            this.commit.accept(this.draft.func_74737_b());
        }
        if (button.field_146127_k == 2) {
            this.close();
        }
    }

    @Override
    public void func_73863_a(int mx, int my, float partialTicks) {
        if (!this.editor) {
            // Rechecked every frame, so the Yes button turns on or off as the player's inventory
            // changes.
            this.getButton(1).field_146124_l = TransportTrade.payment(
                    this.field_146297_k.field_71439_g, this.draft) != null;
        }
        super.func_73863_a(mx, my, partialTicks);
        ItemStack hovered = ItemStack.field_190927_a;
        RenderHelper.func_74520_c();
        for (int i = 0; i < 9; i++) {
            // Slot i sits at column i % 3 and row i / 3 with a 22-pixel pitch and a 20-pixel box.
            // Example: i = 5 gives column 2 and row 1, so x = guiLeft + 58 and y = guiTop + 52.
            // The mouse handler uses the same formula.
            int x = this.guiLeft + 14 + (i % 3) * 22;
            int y = this.guiTop + 30 + (i / 3) * 22;
            drawSlot(this.costs[i], x, y, this.selected == i);
            if (mx >= x && mx < x + 20 && my >= y && my < y + 20) {
                hovered = this.costs[i];
            }
        }
        if (this.editor) {
            for (int i = 0; i < this.field_146297_k.field_71439_g.field_71071_by.field_70462_a.size(); i++) {
                // Nine slots per row; example: i = 10 gives column 1 and row 1, so x = guiLeft +
                // 38 and y = guiTop + 140, matching the hit test on click.
                int x = this.guiLeft + 16 + (i % 9) * 22;
                int y = this.guiTop + 118 + (i / 9) * 22;
                ItemStack stack = this.field_146297_k.field_71439_g.field_71071_by.field_70462_a.get(i);
                drawSlot(stack, x, y, false);
                if (mx >= x && mx < x + 20 && my >= y && my < y + 20) {
                    hovered = stack;
                }
            }
        }
        RenderHelper.func_74518_a();
        GlStateManager.func_179097_i();
        this.field_146289_q.func_78279_b(I18n.func_135052_a(
                this.editor ? "cnpcplus.transport.trade.edit_hint" : "cnpcplus.transport.trade.pay_hint"),
                this.guiLeft + 10, this.guiTop + 98, 218, 4210752);
        // A hovered stack's tooltip takes priority; otherwise, the editor shows the current
        // sample's name at the cursor.
        if (!hovered.func_190926_b()) {
            this.func_146285_a(hovered, mx, my);
        } else if (this.editor && !this.sample.func_190926_b()) {
            this.func_146283_a(Collections.singletonList(
                    I18n.func_135052_a("cnpcplus.transport.trade.sample",
                            this.sample.func_82833_r())), mx, my);
        }
    }

    private void drawSlot(ItemStack stack, int x, int y, boolean selected) {
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        // The slot background colour marks the selected cost slot.
        func_73734_a(x, y, x + 20, y + 20, selected ? 0xFFB3BD83 : 0xFF555555);
        GlStateManager.func_179126_j();
        GlStateManager.func_179145_e();
        this.field_146296_j.func_180450_b(stack, x + 2, y + 2);
        this.field_146296_j.func_180453_a(this.field_146289_q, stack, x + 2, y + 2, null);
    }

    @Override
    public void func_73864_a(int x, int y, int button) throws IOException {
        if (this.editor) {
            // A click flushes the count field first, so the value typed for the old slot is kept
            // before the selection moves.
            if (this.getTextField(1).enabled) {
                unFocused(this.getTextField(1));
            }
            for (int i = 0; i < 9; i++) {
                int sx = this.guiLeft + 14 + (i % 3) * 22;
                int sy = this.guiTop + 30 + (i / 3) * 22;
                if (x >= sx && x < sx + 20 && y >= sy && y < sy + 20) {
                    this.selected = i;
                    // Button 1 empties the slot; any other button copies the sample in if there is
                    // one. In every case the slot becomes selected and the widgets are rebuilt.
                    if (button == 1) {
                        this.costs[i] = ItemStack.field_190927_a;
                    } else if (!this.sample.func_190926_b()) {
                        this.costs[i] = this.sample.func_77946_l();
                    }
                    func_73866_w_();
                    return;
                }
            }
            for (int i = 0; i < this.field_146297_k.field_71439_g.field_71071_by.field_70462_a.size(); i++) {
                int sx = this.guiLeft + 16 + (i % 9) * 22;
                int sy = this.guiTop + 118 + (i / 9) * 22;
                if (x >= sx && x < sx + 20 && y >= sy && y < sy + 20) {
                    this.sample = this.field_146297_k.field_71439_g.field_71071_by.field_70462_a.get(i)
                            .func_77946_l();
                    // A hit on the cost grid or the inventory ends here, so super never sees that
                    // click.
                    return;
                }
            }
        }
        super.func_73864_a(x, y, button);
    }
}
