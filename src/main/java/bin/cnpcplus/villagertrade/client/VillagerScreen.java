/*
 * Client screen that lists a villager trader's trades in a scrolling column of seven row buttons
 * and, in editing mode, lets the user add, remove and configure the selected trade. Server state
 * arrives as a PacketVillageState held in a static pending slot; receive stores it and
 * acceptPending copies its trades and selection into the container, after which rebuildRows and
 * updateFields refresh the visible rows and the edit widgets. User actions go to the server as
 * PacketVillageAction through send; only the limit and name toggles change the local TradeData
 * first, then save. The rows list maps visible positions to trade indices, and scroll is the
 * position of the first shown row.
 */
package bin.cnpcplus.villagertrade.client;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.villagertrade.PacketVillageAction;
import bin.cnpcplus.villagertrade.PacketVillageState;
import bin.cnpcplus.villagertrade.TradeData;
import bin.cnpcplus.villagertrade.VillagerContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

import org.lwjgl.input.Mouse;

public final class VillagerScreen extends GuiContainer
{
    private static final ResourceLocation TEXTURE = new ResourceLocation("cnpcplus", "textures/gui/villager2.png");
    /**
     * Holds the latest state packet until a matching screen applies it; being static, a packet
     * that arrives before this screen is current is still applied on the next init or tick.
     */
    private static PacketVillageState pending;

    private final VillagerContainer container;
    /**
     * Indices into container.trades for the rows that can be shown; outside editing, trades with
     * an empty output are left out, so a row's position and its trade index can differ.
     */
    private final List<Integer> rows = new ArrayList<Integer>();
    private GuiTextField count, refresh;
    /**
     * Position in rows of the topmost visible row, kept between 0 and rows.size() - 7 by
     * rebuildRows.
     */
    private int scroll;
    /**
     * True from a left click on the scrollbar strip until any button is released, so drag events
     * move the scroll instead of going to the slots.
     */
    private boolean dragging;

    public VillagerScreen(VillagerContainer container)
    {
        super(container);
        this.container = container;
        // Background size 276 by 166, the same region drawn from the texture in the background
        // pass.
        field_146999_f = 276;
        field_147000_g = 166;
    }

    public static void receive(PacketVillageState packet)
    {
        // Packets without data are dropped, so acceptPending can read pending.data without a
        // check.
        if (packet.data == null) return;
        pending = packet;
        if (Minecraft.func_71410_x().field_71462_r instanceof VillagerScreen) ((VillagerScreen) Minecraft.func_71410_x().field_71462_r).acceptPending();
    }

    private void acceptPending()
    {
        // Only a packet for this container's window id is applied; a packet for another window is
        // kept pending rather than cleared.
        if (pending == null || pending.window != container.field_75152_c) return;
        container.trades.clear();
        NBTTagList list = pending.data.func_150295_c("Trades", Constants.NBT.TAG_COMPOUND);
        // At most 64 trades are read; further entries in the tag list are ignored.
        for (int i = 0; i < list.func_74745_c() && i < 64; i++) container.trades.add(TradeData.fromNBT(list.func_150305_b(i)));
        // When the selection changed, both fields lose focus so updateFields overwrites them with
        // the new trade's values instead of keeping text typed for the old one.
        boolean selectionChanged = container.selected != pending.selected;
        container.selected = pending.selected;
        pending = null;
        if (selectionChanged && count != null)
        {
            count.func_146195_b(false);
            refresh.func_146195_b(false);
        }
        rebuildRows();
        updateFields();
    }

    @Override
    public void func_73866_w_()
    {
        super.func_73866_w_();
        // Row buttons use ids 100..106, one per visible trade row
        for (int i = 0; i < 7; i++) func_189646_b(new GuiButton(100 + i, field_147003_i + 5, field_147009_r + 16 + i * 20, 88, 20, ""));
        // Edit controls sit in a column 100 pixels left of the background: add, remove, limit
        // toggle, then the count and refresh fields side by side, and the name-only toggle below
        // them.
        if (container.editing)
        {
            int x = field_147003_i - 100;
            int rightY = field_147009_r + 10;
            func_189646_b(new GuiButton(1, x, rightY, 95, 20, I18n.func_135052_a("cnpcplus.villager.add")));
            func_189646_b(new GuiButton(2, x, rightY + 25, 95, 20, I18n.func_135052_a("gui.remove")));
            func_189646_b(new GuiButton(3, x, rightY + 50, 95, 20, ""));
            func_189646_b(new GuiButton(4, x, rightY + 95, 95, 20, ""));
            // The text fields exist only in editing mode; otherwise count and refresh stay null,
            // which is why each use checks count first.
            count = new GuiTextField(40, field_146289_q, x, rightY + 75, 40, 16);
            refresh = new GuiTextField(41, field_146289_q, x + 50, rightY + 75, 45, 16);
            count.func_146203_f(5);
            refresh.func_146203_f(8);
        }
        // Rows and fields are built before acceptPending so the freshly added row buttons get
        // their visibility even when nothing is pending.
        rebuildRows();
        updateFields();
        acceptPending();
    }

    private void rebuildRows()
    {
        rows.clear();
        // Example: trades 0 to 3 where trade 1 has an empty output and editing is off give rows
        // [0, 2, 3].
        for (int i = 0; i < container.trades.size(); i++) if (container.editing || !container.trades.get(i).output.func_190926_b()) rows.add(i);
        // Clamps scroll to 0..max(0, rows - 7): with 10 rows a scroll of 5 becomes 3, and with 4
        // rows any scroll becomes 0.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - 7), scroll));
        // Hides row buttons past the end of the list: with 3 rows and scroll 0, buttons 103 to 106
        // are invisible.
        for (GuiButton button : field_146292_n) if (button.field_146127_k >= 100 && button.field_146127_k < 107) button.field_146125_m = scroll + button.field_146127_k - 100 < rows.size();
    }

    private void updateFields()
    {
        TradeData data = container.current();
        if (count != null)
        {
            count.func_146184_c(data != null);
            refresh.func_146184_c(data != null);
            // A focused field keeps what the user is typing; only unfocused fields are reset from
            // the trade.
            if (!count.func_146206_l()) count.func_146180_a(data == null ? "" : Integer.toString(data.limitCount));
            if (!refresh.func_146206_l()) refresh.func_146180_a(data == null ? "" : Double.toString(data.refreshSeconds));
        }
        for (GuiButton button : field_146292_n)
        {
            // Remove and both toggles are enabled only while a trade is selected.
            if (button.field_146127_k == 2 || button.field_146127_k == 3 || button.field_146127_k == 4) button.field_146124_l = data != null;
            if (button.field_146127_k == 3) button.field_146126_j = I18n.func_135052_a(data != null && data.limit ? "cnpcplus.villager.limit.on" : "cnpcplus.villager.limit.off");
            if (button.field_146127_k == 4) button.field_146126_j = I18n.func_135052_a(data != null && data.nameOnly ? "cnpcplus.villager.name.on" : "cnpcplus.villager.name.off");
        }
    }

    @Override
    protected void func_146284_a(GuiButton button)
    {
        // Actions sent to the server: 1 select, 2 add, 3 remove, 4 save settings
        if (button.field_146127_k >= 100 && button.field_146127_k < 107)
        {
            // Button 100 + i maps to rows[scroll + i], and the trade index it holds, not the row
            // position, is sent.
            int index = scroll + button.field_146127_k - 100;
            if (index < rows.size()) send(PacketVillageAction.SELECT, rows.get(index), new NBTTagCompound());
            return;
        }
        if (!container.editing) return;
        // Add sends -1 as the selected index.
        if (button.field_146127_k == 1) send(PacketVillageAction.ADD, -1, new NBTTagCompound());
        if (button.field_146127_k == 2) send(PacketVillageAction.REMOVE, container.selected, new NBTTagCompound());
        // The toggles below need a selected trade; with none, handling stops here.
        TradeData data = container.current();
        if (data == null) return;
        if (button.field_146127_k == 3)
        {
            // Flipping before saveSettings makes the sent tag carry the new value, and
            // updateFields relabels the button at once.
            data.limit = !data.limit;
            saveSettings();
            updateFields();
        }
        if (button.field_146127_k == 4)
        {
            data.nameOnly = !data.nameOnly;
            saveSettings();
            updateFields();
        }
    }

    private void saveSettings()
    {
        TradeData data = container.current();
        if (!container.editing || data == null) return;
        try
        {
            // Text that does not parse keeps the previous limitCount; parsed values are clamped to
            // 1..10000, so 0 becomes 1 and 50000 becomes 10000.
            data.limitCount = Math.max(1, Math.min(10000, Integer.parseInt(count.func_146179_b())));
        }
        catch (NumberFormatException ignored)
        {
        }
        try
        {
            double seconds = Double.parseDouble(refresh.func_146179_b());
            // Infinity and NaN fail isFinite and keep the old value; other values are clamped to
            // 0..99999 seconds, so -5 becomes 0.
            if (Double.isFinite(seconds)) data.refreshSeconds = Math.max(0.0, Math.min(99999.0, seconds));
        }
        catch (NumberFormatException ignored)
        {
        }
        // All four settings go out together, so each save carries the full settings of the
        // selected trade.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74757_a("LimitOn", data.limit);
        tag.func_74757_a("NameOnly", data.nameOnly);
        tag.func_74768_a("LimitCount", data.limitCount);
        tag.func_74780_a("Refresh", data.refreshSeconds);
        send(PacketVillageAction.SETTINGS, container.selected, tag);
    }

    private void send(int action, int selected, NBTTagCompound extra)
    {
        // Every action is tagged with this container's window id, the same id acceptPending checks
        // incoming state against.
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketVillageAction(action, container.field_75152_c, selected, extra));
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException
    {
        // A key taken by either focused field saves the settings immediately and is not passed on,
        // so the default key handling does not also act on it.
        if (count != null && (count.func_146201_a(typedChar, keyCode) || refresh.func_146201_a(typedChar, keyCode)))
        {
            saveSettings();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException
    {
        if (count != null)
        {
            // Both fields see every click, so clicking one can move focus away from the other.
            count.func_146192_a(x, y, button);
            refresh.func_146192_a(x, y, button);
        }
        // The scrollbar strip spans x 94..100 and y 18..158 relative to the background; a left
        // click there starts a drag and is not passed to the default click handling.
        if (button == 0 && x >= field_147003_i + 94 && x <= field_147003_i + 100 && y >= field_147009_r + 18 && y <= field_147009_r + 158)
        {
            dragging = true;
            drag(y);
        }
        else super.func_73864_a(x, y, button);
    }

    private void drag(int y)
    {
        // Maps the 140-pixel track onto 0..rows - 7 with integer division: with 17 rows (maximum
        // scroll 10), a mouse 70 pixels below the track top gives 70 * 10 / 140 = 5.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - 7), (y - field_147009_r - 18) * Math.max(0, rows.size() - 7) / 140));
        rebuildRows();
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long time)
    {
        // While dragging, mouse motion goes only to the scrollbar.
        if (dragging) drag(y);
        else super.func_146273_a(x, y, button, time);
    }

    @Override
    protected void func_146286_b(int x, int y, int button)
    {
        // Any button release ends a drag.
        dragging = false;
        super.func_146286_b(x, y, button);
    }

    @Override
    public void func_146274_d() throws IOException
    {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0)
        {
            // Each wheel event moves one row whatever its size, upward toward the first row;
            // rebuildRows clamps the result.
            scroll += wheel > 0 ? -1 : 1;
            rebuildRows();
        }
    }

    @Override
    public void func_73876_c()
    {
        super.func_73876_c();
        // Applies state still waiting in pending; the window check in acceptPending leaves packets
        // for other windows untouched.
        acceptPending();
        if (count != null)
        {
            count.func_146178_a();
            refresh.func_146178_a();
        }
    }

    @Override
    public void func_146281_b()
    {
        // Sends the settings once more on close, using whatever the fields hold at that moment.
        if (container.editing) saveSettings();
        super.func_146281_b();
    }

    @Override
    protected void func_146976_a(float partial, int mouseX, int mouseY)
    {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        func_146110_a(field_147003_i, field_147009_r, 0.0F, 0.0F, 276, 166, 512.0F, 256.0F);
        // The thumb fills the 140-pixel track when all rows fit, else 980 / rows (7/rows of the
        // track) with a 12-pixel minimum: 20 rows give 49, 100 rows give 12.
        int height = rows.size() <= 7 ? 140 : Math.max(12, 980 / rows.size());
        // The thumb moves over the rest of the track; with 20 rows, height 49 and scroll 13 it
        // sits 91 pixels down, and Math.max(1, ...) avoids dividing by zero when 7 or fewer rows
        // exist.
        int thumb = field_147009_r + 18 + (140 - height) * scroll / Math.max(1, rows.size() - 7);
        func_73734_a(field_147003_i + 94, thumb, field_147003_i + 99, thumb + height, 0xFFC5C5C5);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY)
    {
        // Without an NPC, the translated role name is shown as the title.
        String name = container.npc == null ? I18n.func_135052_a("role.villagertrader") : container.npc.func_145748_c_().func_150260_c();
        field_146289_q.func_78276_b(name, 108, 6, 0x404040);
        field_146289_q.func_78276_b(field_146297_k.field_71439_g.field_71071_by.func_145748_c_().func_150260_c(), 108, 72, 0x404040);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partial)
    {
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partial);
        ItemStack hovered = ItemStack.field_190927_a;
        RenderHelper.func_74520_c();
        // Draws up to seven rows starting at scroll, stopping early when fewer remain.
        for (int i = 0; i < 7 && i + scroll < rows.size(); i++)
        {
            int index = rows.get(i + scroll);
            TradeData data = container.trades.get(index);
            // The trade is refreshed with wall-clock time each frame before its uses count is read
            // for the full marker.
            data.refresh(System.currentTimeMillis());
            int y = field_147009_r + 18 + i * 20;
            ItemStack[] items = new ItemStack[] {data.a, data.b, data.output};
            int[] xs = new int[] {field_147003_i + 7, field_147003_i + 31, field_147003_i + 71};
            for (int item = 0; item < items.length; item++)
            {
                field_146296_j.func_180450_b(items[item], xs[item], y);
                field_146296_j.func_180453_a(field_146289_q, items[item], xs[item], y, null);
                // Remembers the last non-empty stack under the cursor; its tooltip is drawn after
                // the fields and other tooltips so nothing covers it.
                if (!items[item].func_190926_b() && mouseX >= xs[item] && mouseX < xs[item] + 16 && mouseY >= y && mouseY < y + 16) hovered = items[item];
            }
            // A trade is full once uses reaches limitCount when limit is on, or maxUses otherwise;
            // full trades show a red X in place of the arrow.
            boolean full = data.uses >= (data.limit ? data.limitCount : data.maxUses);
            field_146289_q.func_78276_b(full ? "X" : "→", field_147003_i + 57, y + 4, full ? 0xFF4444 : 0xEEEEEE);
            // In editing mode the selected trade gets a thin bar at the left edge of its row.
            if (container.editing && container.selected == index) func_73734_a(field_147003_i + 5, y - 2, field_147003_i + 7, y + 17, 0xFFFFFF80);
        }
        RenderHelper.func_74518_a();
        if (count != null)
        {
            count.func_146194_f();
            refresh.func_146194_f();
        }
        func_191948_b(mouseX, mouseY);
        if (!hovered.func_190926_b()) func_146285_a(hovered, mouseX, mouseY);
        // Field tooltips use the fields' 16-pixel height and their widths of 40 and 45.
        if (count != null && mouseY >= count.field_146210_g && mouseY < count.field_146210_g + 16)
        {
            if (mouseX >= count.field_146209_f && mouseX < count.field_146209_f + 40) func_146279_a(I18n.func_135052_a("cnpcplus.villager.limitcount"), mouseX, mouseY);
            if (mouseX >= refresh.field_146209_f && mouseX < refresh.field_146209_f + 45) func_146279_a(I18n.func_135052_a("cnpcplus.villager.refresh"), mouseX, mouseY);
        }
    }
}
