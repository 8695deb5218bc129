/*
 * Runs the trading screen for an NPC with the villager trader role, in two modes: trading, where
 * players pay with items, and editing, where the input and result slots define a trade. The server
 * loads the trade list from TradeStore, fills the two price slots from the player's inventory when
 * a trade is selected, and shows the result only while the prices are paid and the trade is not
 * used up. Taking the result removes the costs and counts a use, either saved on the trade when it
 * has a limit or kept in this container per trade index. The server then pushes slot and list
 * changes to the client by packet and tracks the store revision to resync.
 */
package bin.cnpcplus.villagertrade;

import bin.cnpcplus.crafting.CustomRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketSetSlot;

import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.entity.EntityNPCInterface;

public final class VillagerContainer extends Container {
    public final EntityNPCInterface npc;
    public final boolean editing;
    public final EntityPlayer player;
    public final RoleVillagerTrader role;
    /**
     * Trade list for display and lookup by index; the server reloads it from TradeStore in select
     * and sync, so edits to these objects alone are not saved.
     */
    public List<TradeData> trades = new ArrayList<TradeData>();
    /**
     * Index into trades, or -1 when nothing is selected.
     */
    public int selected = -1;
    private final InventoryCrafting input = new InventoryCrafting(this, 2, 1);
    private final InventoryCraftResult output = new InventoryCraftResult();
    /**
     * Use counts for trades without a limit, keyed by trade index; they belong to this container
     * instance only and start empty each time it is created.
     */
    private final Map<Integer, Integer> uses = new HashMap<Integer, Integer>();
    /**
     * Last stacks sent to the client for slots 0 to 2, compared in pushSlots so that only changed
     * slots are resent.
     */
    private final ItemStack[] pushed = new ItemStack[]{ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a};
    /**
     * Set while select and consume change the input slots, so the change callback skips its
     * recompute until the work is finished.
     */
    private boolean busy;
    /**
     * Starts at -1 so that the first check in detectAndSendChanges differs from any stored
     * revision other than -1 and triggers a sync.
     */
    private long revision = -1L;

    public VillagerContainer(EntityPlayer player, EntityNPCInterface npc, boolean editing) {
        this.player = player;
        this.npc = npc;
        this.editing = editing;
        // Role stays null when the NPC has any other role; later methods then do nothing or report
        // no trade.
        this.role = npc != null && npc.roleInterface instanceof RoleVillagerTrader ? (RoleVillagerTrader)npc.roleInterface : null;
        this.func_75146_a(new Slot(this.input, 0, 136, 37));
        this.func_75146_a(new Slot(this.input, 1, 162, 37));
        // Slot 2 is the result slot: it never accepts placed items, can only be taken while
        // trading and while canTrade holds, and removes the costs when taken.
        this.func_75146_a(new Slot(this.output, 0, 220, 37){

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            @Override
            public boolean func_82869_a(EntityPlayer pl) {
                return !editing && VillagerContainer.this.canTrade();
            }

            @Override
            public ItemStack func_190901_a(EntityPlayer pl, ItemStack stack) {
                VillagerContainer.this.consume();
                return stack;
            }
        });
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col)
                this.func_75146_a(new Slot(player.field_71071_by, 9 + row * 9 + col, 108 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; ++col)
            this.func_75146_a(new Slot(player.field_71071_by, col, 108 + col * 18, 142));
        // Only the server loads the list here; ensureId runs first so that tradeListId is set
        // before it is used as the store key.
        if (!player.field_70170_p.field_72995_K && this.role != null) {
            this.role.ensureId();
            this.trades = TradeStore.list(this.role.tradeListId);
        }
    }

    /**
     * The client reads from its own list, filled by sync packets, while the server asks the store
     * directly, so both sides resolve the same index to a trade.
     */
    public TradeData current() {
        if (this.player.field_70170_p.field_72995_K)
            return this.selected >= 0 && this.selected < this.trades.size() ? this.trades.get(this.selected) : null;
        return this.role == null ? null : TradeStore.get(this.role.tradeListId, this.selected);
    }

    private boolean exhausted(TradeData trade) {
        return this.exhausted(trade, this.selected);
    }

    /**
     * On the client, uses for trades without a limit already hold this container's counts, because
     * sync copies them in before sending. On the server, limited trades compare their saved uses
     * with limitCount, and others compare the session count at this index with maxUses.
     */
    private boolean exhausted(TradeData trade, int index) {
        if (this.player.field_70170_p.field_72995_K)
            return trade.uses >= (trade.limit ? trade.limitCount : trade.maxUses);
        return trade.limit ? trade.uses >= trade.limitCount : this.uses.getOrDefault(index, 0) >= trade.maxUses;
    }

    /**
     * An empty price counts as paid whenever matches accepts the stack; otherwise the stack must
     * match and hold at least the price's count.
     */
    private boolean paid(ItemStack have, ItemStack price, boolean nameOnly) {
        return CustomRecipe.matches(have, price, nameOnly) && (price.func_190926_b() || have.func_190916_E() >= price.func_190916_E());
    }

    // 0 if the first cost sits in input slot 0, 1 if the costs are swapped, -1 if not paid
    private int direction(TradeData trade) {
        // Example: with a costing 3 of one item and b costing 1 of another, if slot 0 holds that 1
        // item and slot 1 holds 5 of the first, the first check fails and the second returns 1.
        if (this.paid(this.input.func_70301_a(0), trade.a, trade.nameOnly) && this.paid(this.input.func_70301_a(1), trade.b, trade.nameOnly))
            return 0;
        if (this.paid(this.input.func_70301_a(1), trade.a, trade.nameOnly) && this.paid(this.input.func_70301_a(0), trade.b, trade.nameOnly))
            return 1;
        return -1;
    }

    /**
     * Also requires the result slot to equal the trade's output, so a result left from another
     * trade cannot be taken.
     */
    private boolean canTrade() {
        TradeData trade = this.current();
        return trade != null && !trade.a.func_190926_b() && !trade.output.func_190926_b() && !this.exhausted(trade) && this.direction(trade) >= 0 && ItemStack.func_77989_b(this.output.func_70301_a(0), trade.output);
    }

    /**
     * Only the server acts on selection; the list is reloaded first so the index is checked
     * against current data, and any index out of range clears the selection.
     */
    public void select(int index) {
        if (this.player.field_70170_p.field_72995_K || this.role == null)
            return;
        this.trades = TradeStore.list(this.role.tradeListId);
        this.selected = index >= 0 && index < this.trades.size() ? index : -1;
        this.busy = true;
        try {
            // While trading, items already in the inputs go back to the player before the new
            // prices are pulled in, so nothing is lost when switching trades.
            if (!this.editing) {
                for (int slot = 0; slot < 2; ++slot)
                    this.returnItem(this.input.func_70304_b(slot));
            }
            TradeData trade = this.current();
            // In editing mode the slots show copies of the trade's stacks, which the player can
            // then change by clicking.
            if (this.editing) {
                this.input.func_70299_a(0, trade == null ? ItemStack.field_190927_a : trade.a.func_77946_l());
                this.input.func_70299_a(1, trade == null ? ItemStack.field_190927_a : trade.b.func_77946_l());
                this.output.func_70299_a(0, trade == null ? ItemStack.field_190927_a : trade.output.func_77946_l());
            } else if (trade != null && !this.exhausted(trade)) {
                this.fill(0, trade.a, trade.nameOnly);
                this.fill(1, trade.b, trade.nameOnly);
            }
        }
        finally {
            this.busy = false;
        }
        this.func_75130_a(this.input);
        this.sync();
    }

    // Moves up to the price's count of matching items from the player's main inventory into an input slot
    private void fill(int slot, ItemStack price, boolean nameOnly) {
        // Example: with a price of 10, matching stacks of 6 at index 4 and 7 at index 9 give 6,
        // then min(7, 10 - 6) = 4, so the slot gets 10 and the next match breaks the loop.
        if (price.func_190926_b())
            return;
        ItemStack collected = ItemStack.field_190927_a;
        for (int index = 0; index < 36; ++index) {
            ItemStack have = this.player.field_71071_by.func_70301_a(index);
            // After the first stack is taken, later stacks must have the same item and tags as it,
            // so the slot holds a single kind of stack.
            if (!CustomRecipe.matches(have, price, nameOnly) || !collected.func_190926_b() && !(ItemStack.func_179545_c(collected, have) && ItemStack.func_77970_a(collected, have)))
                continue;
            int count = Math.min(have.func_190916_E(), price.func_190916_E() - collected.func_190916_E());
            if (count <= 0)
                break;
            ItemStack taken = this.player.field_71071_by.func_70298_a(index, count);
            if (collected.func_190926_b()) {
                collected = taken;
                continue;
            }
            collected.func_190917_f(taken.func_190916_E());
        }
        this.input.func_70299_a(slot, collected);
    }

    /**
     * Stacks that do not fit into the inventory are dropped at the player.
     */
    private void returnItem(ItemStack stack) {
        if (stack.func_190926_b())
            return;
        if (!this.player.field_71071_by.func_70441_a(stack))
            this.player.func_71019_a(stack, false);
    }

    /**
     * Called from the result slot's take handler; skipped during editing and while busy, and it
     * checks again that the trade is paid and not used up.
     */
    private void consume() {
        if (this.player.field_70170_p.field_72995_K || this.editing || this.busy)
            return;
        TradeData trade = this.current();
        if (trade == null || this.exhausted(trade))
            return;
        int direction = this.direction(trade);
        if (direction < 0)
            return;
        this.busy = true;
        try {
            // The direction says which input holds cost a; cost b is removed from the other slot
            // and only when b is not empty.
            this.input.func_70298_a(direction, trade.a.func_190916_E());
            if (!trade.b.func_190926_b())
                this.input.func_70298_a(1 - direction, trade.b.func_190916_E());
            if (trade.limit) {
                ++trade.uses;
                // Example: with refreshSeconds 1.5, reaching the limit sets resetAt to now plus
                // 1500 milliseconds; zero or less sets no reset time.
                if (trade.uses >= trade.limitCount && trade.refreshSeconds > 0.0)
                    trade.resetAt = System.currentTimeMillis() + (long)(trade.refreshSeconds * 1000.0);
                TradeStore.saveRow(this.role.tradeListId, this.selected, trade);
            } else {
                // Unlimited trades count uses only in this container and are not saved.
                this.uses.put(this.selected, this.uses.getOrDefault(this.selected, 0) + 1);
            }
        }
        finally {
            this.busy = false;
        }
        this.func_75130_a(this.input);
        // The result slot is sent even if it equals the last pushed stack, then sync sends the new
        // use counts.
        this.pushSlots(true);
        this.sync();
    }

    /**
     * Keeps the current trade while it is paid and not used up; otherwise it selects the first
     * trade in list order that has an output, is not used up, and is paid by the inputs as they
     * are.
     */
    private void autoSelect() {
        if (this.role == null)
            return;
        TradeData trade = this.current();
        if (trade != null && !this.exhausted(trade) && this.direction(trade) >= 0)
            return;
        for (int index = 0; index < this.trades.size(); ++index) {
            TradeData candidate = this.trades.get(index);
            if (candidate.output.func_190926_b() || this.exhausted(candidate, index) || this.direction(candidate) < 0)
                continue;
            this.selected = index;
            this.sync();
            return;
        }
    }

    private void pushSlots() {
        this.pushSlots(false);
    }

    // Sends changed trade slots (inputs and result) to the client
    private void pushSlots(boolean forceResult) {
        // Only a server player has a connection to send slot packets on.
        if (!(this.player instanceof EntityPlayerMP))
            return;
        EntityPlayerMP mp = (EntityPlayerMP)this.player;
        for (int index = 0; index < this.pushed.length && index < this.field_75151_b.size(); ++index) {
            ItemStack now = this.func_75139_a(index).func_75211_c();
            boolean force = forceResult && index == 2;
            if (!force && VillagerContainer.same(now, this.pushed[index]))
                continue;
            // Copies are stored so that later changes to the live slot stack are still seen as
            // differences.
            this.pushed[index] = now.func_77946_l();
            mp.field_71135_a.func_147359_a(new SPacketSetSlot(this.field_75152_c, index, now.func_77946_l()));
        }
    }

    /**
     * Two empty stacks are the same; one empty and one full are not; otherwise item, count, damage
     * and tags must all be equal.
     */
    private static boolean same(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b())
            return a.func_190926_b() && b.func_190926_b();
        return ItemStack.func_77989_b(a, b) && ItemStack.func_77970_a(a, b);
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        // Runs only on the server and outside select and consume, where the inputs are changed
        // several times in a row.
        if (this.player == null || this.player.field_70170_p.field_72995_K || this.busy)
            return;
        // In editing mode the result slot holds the edited output, so it is not recomputed.
        if (this.editing)
            return;
        this.autoSelect();
        TradeData trade = this.current();
        // The result is a copy of the trade output only when cost a is set, uses remain and the
        // inputs pay; otherwise the slot is cleared.
        this.output.func_70299_a(0, trade == null || trade.a.func_190926_b() || this.exhausted(trade) || this.direction(trade) < 0 ? ItemStack.field_190927_a : trade.output.func_77946_l());
    }

    @Override
    public void func_75142_b() {
        if (this.player != null && !this.player.field_70170_p.field_72995_K && !this.busy) {
            if (!this.editing)
                this.func_75130_a(this.input);
            // Another container or an edit may have changed the stored list; a new revision
            // resends the whole state.
            if (this.role != null && this.revision != TradeStore.revision(this.role.tradeListId))
                this.sync();
        }
        // The normal listener update runs between the recompute and the packet push for slots 0 to
        // 2.
        super.func_75142_b();
        if (this.player != null && !this.player.field_70170_p.field_72995_K)
            this.pushSlots();
    }

    /**
     * Reloads the list, overlays this container's counts on trades without a limit, records the
     * revision and sends the state packet.
     */
    public void sync() {
        if (!(this.player instanceof EntityPlayerMP) || this.role == null)
            return;
        this.trades = TradeStore.list(this.role.tradeListId);
        // Saved uses of limited trades are left as stored.
        for (int index = 0; index < this.trades.size(); ++index) {
            if (this.trades.get(index).limit)
                continue;
            this.trades.get(index).uses = this.uses.getOrDefault(index, 0);
        }
        this.revision = TradeStore.revision(this.role.tradeListId);
        PacketVillageState.send(this, (EntityPlayerMP)this.player);
    }

    @Override
    public ItemStack func_184996_a(int id, int button, ClickType type, EntityPlayer player) {
        // While editing, clicks on slots 0 to 2 never reach the normal click handling, so the
        // cursor stack is never moved or used up.
        if (this.editing && id >= 0 && id < 3) {
            if (type == ClickType.PICKUP && this.selected >= 0 && this.func_75145_c(player)) {
                TradeData trade;
                ItemStack held = player.field_71071_by.func_70445_o().func_77946_l();
                if (!held.func_190926_b()) {
                    // Example: with 20 items on the cursor, a right click (button 1) puts a copy
                    // of 1 into the slot and a left click puts a copy of 20; counts above 64 are
                    // capped at 64.
                    held.func_190920_e(button == 1 ? 1 : Math.min(64, held.func_190916_E()));
                }
                this.func_75139_a(id).func_75215_d(held);
                // The server writes all three slots back into the selected trade, saves that row
                // and resyncs.
                if (!player.field_70170_p.field_72995_K && (trade = this.current()) != null) {
                    trade.a = this.input.func_70301_a(0).func_77946_l();
                    trade.b = this.input.func_70301_a(1).func_77946_l();
                    trade.output = this.output.func_70301_a(0).func_77946_l();
                    TradeStore.saveRow(this.role.tradeListId, this.selected, trade);
                    this.sync();
                }
                return ItemStack.field_190927_a;
            }
            return ItemStack.field_190927_a;
        }
        return super.func_184996_a(id, button, type, player);
    }

    /**
     * The client always allows it. On the server the NPC must be alive and still have the same
     * role.
     */
    public boolean func_75145_c(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K)
            return true;
        if (this.npc == null || this.npc.isKilled() || this.npc.roleInterface != this.role)
            return false;
        // Editing needs this player to be editing this NPC and to have the advanced NPC
        // permission; trading needs a squared distance of at most 64, which is 8 blocks.
        return this.editing ? NoppesUtilServer.getEditingNpc((EntityPlayerMP)player) == this.npc && CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_ADVANCED) : this.npc.func_70068_e(player) <= 64.0;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Trading inputs hold the player's real items and are given back; editing inputs hold
        // copies and are not.
        if (!player.field_70170_p.field_72995_K && !this.editing)
            this.func_193327_a(player, player.field_70170_p, this.input);
    }

    public ItemStack func_82846_b(EntityPlayer player, int id) {
        // Slots are 0 and 1 for inputs, 2 for the result, 3 to 29 for the main inventory and 30 to
        // 38 for the hotbar.
        if (this.editing || id < 0 || id >= this.field_75151_b.size())
            return ItemStack.field_190927_a;
        Slot slot = this.func_75139_a(id);
        if (!slot.func_75216_d())
            return ItemStack.field_190927_a;
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        if (id == 2) {
            if (!this.canTrade())
                return ItemStack.field_190927_a;
            // Only take the result if the whole stack fits into the player inventory
            int space = 0;
            // Example: a result of 12 with a stack limit of 16 fits if one inventory slot holds 10
            // of it (6 free) and one slot is empty (16 free), since 22 is at least 12.
            for (int index = 3; index < this.field_75151_b.size(); ++index) {
                Slot destination = this.func_75139_a(index);
                ItemStack have = destination.func_75211_c();
                if (have.func_190926_b()) {
                    space += Math.min(stack.func_77976_d(), destination.func_75219_a());
                    continue;
                }
                if (!ItemStack.func_179545_c(have, stack) || !ItemStack.func_77970_a(have, stack))
                    continue;
                space += Math.max(0, stack.func_77976_d() - have.func_190916_E());
            }
            // The merge runs only after the space check passes, so a result that does not fit
            // leaves both the result and the inventory unchanged.
            if (space < stack.func_190916_E() || !this.func_75135_a(stack, 3, 39, true))
                return ItemStack.field_190927_a;
            // The slot is cleared before the take handler runs, and that handler then removes the
            // costs through consume.
            slot.func_75215_d(ItemStack.field_190927_a);
            slot.func_190901_a(player, original);
        } else {
            // Inputs go to the inventory slots 3 to 38, and inventory stacks go into the two input
            // slots.
            if (!this.func_75135_a(stack, id < 2 ? 3 : 0, id < 2 ? 39 : 2, false))
                return ItemStack.field_190927_a;
            if (stack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
            this.func_75130_a(this.input);
        }
        return original;
    }
}
