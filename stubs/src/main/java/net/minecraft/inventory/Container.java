// Stand-in for the host class net.minecraft.inventory.Container, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class Container {
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;
    protected List<IContainerListener> field_75149_d = new ArrayList<>();
    /** What listeners were last told each slot holds. */
    private final List<ItemStack> sent = new ArrayList<>();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        sent.add(ItemStack.field_190927_a);
        return slot;
    }

    public void func_75132_a(IContainerListener listener) {
        if (field_75149_d.contains(listener)) throw new IllegalArgumentException("Listener already listening");
        field_75149_d.add(listener);
        // Each slot goes to the new listener as its own slot update here, where the host sends the
        // whole list in one call.
        for (int i = 0; i < field_75151_b.size(); i++) listener.func_71111_a(this, i, field_75151_b.get(i).func_75211_c());
        func_75142_b();
    }

    /** Tells every listener about each slot whose stack changed since the last call. */
    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack now = field_75151_b.get(i).func_75211_c();
            if (ItemStack.func_77989_b(sent.get(i), now)) continue;
            ItemStack copy = now.func_190926_b() ? ItemStack.field_190927_a : now.func_77946_l();
            sent.set(i, copy);
            for (IContainerListener listener : field_75149_d) listener.func_71111_a(this, i, copy);
        }
    }

    public void func_75137_b(int id, int value) {
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // Always empty here; the host's base version returns the slot's current stack.
        return ItemStack.field_190927_a;
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return true;
    }

    public void func_75130_a(IInventory inventory) {
        func_75142_b();
    }

    /** Drops what the cursor still holds. */
    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (!inventory.func_70445_o().func_190926_b()) {
            player.func_71019_a(inventory.func_70445_o(), false);
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
    }

    /** Hands every stack of the inventory back to the player, dropping what does not fit. */
    protected void func_193327_a(EntityPlayer player, World world, IInventory inventory) {
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70304_b(i);
            if (stack.func_190926_b()) continue;
            // Unlike the host, a disconnected player here still gets the stacks back instead of
            // having them dropped.
            if (!player.func_70089_S() || !player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
        }
    }

    /**
     * Handles a click. PICKUP picks up, puts down, merges or swaps with the cursor (button 0 whole
     * stacks, button 1 single items or half); QUICK_MOVE repeats transferStackInSlot; SWAP trades
     * with hotbar slot button; THROW drops one item, or the stack for button 1; PICKUP_ALL gathers
     * matching stacks into the cursor. Returns a copy of what the slot held before.
     */
    public ItemStack func_184996_a(int slotId, int button, ClickType type, EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack result = ItemStack.field_190927_a;
        if (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) {
            if (button != 0 && button != 1) return result;
            if (slotId == -999) {
                ItemStack cursor = inventory.func_70445_o();
                if (cursor.func_190926_b()) return result;
                if (button == 0) {
                    player.func_71019_a(cursor, true);
                    inventory.func_70437_b(ItemStack.field_190927_a);
                } else {
                    player.func_71019_a(cursor.func_77979_a(1), true);
                }
                return result;
            }
            if (slotId < 0) return result;
            Slot slot = field_75151_b.get(slotId);
            if (type == ClickType.QUICK_MOVE) {
                if (slot == null || !slot.func_82869_a(player)) return result;
                ItemStack moved = func_82846_b(player, slotId);
                while (!moved.func_190926_b() && ItemStack.func_179545_c(slot.func_75211_c(), moved)) {
                    result = moved.func_77946_l();
                    moved = func_82846_b(player, slotId);
                }
                return result;
            }
            if (slot == null) return result;
            if (slot.func_75216_d()) result = slot.func_75211_c().func_77946_l();
            pickup(slot, button, player, inventory);
            slot.func_75218_e();
            return result;
        }
        // QUICK_CRAFT and CLONE clicks do nothing here; the host handles dragged splitting and
        // creative cloning.
        if (slotId < 0) return result;
        Slot slot = field_75151_b.get(slotId);
        if (type == ClickType.SWAP && button >= 0 && button < 9) {
            ItemStack held = inventory.func_70301_a(button);
            ItemStack here = slot.func_75211_c();
            if (!slot.func_82869_a(player) || !held.func_190926_b() && !slot.func_75214_a(held)) return result;
            // A held stack larger than the slot's limit cancels the swap here; the host moves only
            // the limit into the slot and hands the slot's old stack to the inventory or drops it.
            if (!held.func_190926_b() && held.func_190916_E() > slot.func_178170_b(held)) return result;
            result = here.func_77946_l();
            inventory.func_70299_a(button, here.func_190926_b() ? ItemStack.field_190927_a : here);
            slot.func_75215_d(held);
            if (!here.func_190926_b()) slot.func_190901_a(player, here);
        } else if (type == ClickType.THROW && inventory.func_70445_o().func_190926_b()) {
            if (slot == null || !slot.func_75216_d() || !slot.func_82869_a(player)) return result;
            ItemStack dropped = slot.func_75209_a(button == 0 ? 1 : slot.func_75211_c().func_190916_E());
            slot.func_190901_a(player, dropped);
            player.func_71019_a(dropped, true);
        } else if (type == ClickType.PICKUP_ALL) {
            ItemStack cursor = inventory.func_70445_o();
            if (cursor.func_190926_b() || slot != null && slot.func_75216_d() && slot.func_82869_a(player)) return result;
            // A single forward pass here; the host makes two passes, leaving full stacks for the
            // second, and walks backward for button 1.
            for (int i = 0; i < field_75151_b.size() && cursor.func_190916_E() < cursor.func_77976_d(); i++) {
                Slot other = field_75151_b.get(i);
                ItemStack stack = other.func_75211_c();
                if (!other.func_75216_d() || !canStack(stack, cursor) || !other.func_82869_a(player) || !func_94530_a(cursor, other)) continue;
                ItemStack taken = other.func_75209_a(Math.min(stack.func_190916_E(), cursor.func_77976_d() - cursor.func_190916_E()));
                cursor.func_190917_f(taken.func_190916_E());
                other.func_190901_a(player, taken);
            }
            func_75142_b();
        }
        return result;
    }

    private static void pickup(Slot slot, int button, EntityPlayer player, InventoryPlayer inventory) {
        ItemStack here = slot.func_75211_c();
        ItemStack cursor = inventory.func_70445_o();
        if (here.func_190926_b()) {
            if (cursor.func_190926_b() || !slot.func_75214_a(cursor)) return;
            int amount = Math.min(button == 0 ? cursor.func_190916_E() : 1, slot.func_178170_b(cursor));
            slot.func_75215_d(cursor.func_77979_a(amount));
            return;
        }
        if (!slot.func_82869_a(player)) return;
        if (cursor.func_190926_b()) {
            int amount = button == 0 ? here.func_190916_E() : (here.func_190916_E() + 1) / 2;
            inventory.func_70437_b(slot.func_75209_a(amount));
            if (here.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
            slot.func_190901_a(player, inventory.func_70445_o());
        } else if (slot.func_75214_a(cursor)) {
            if (canStack(here, cursor)) {
                int room = Math.min(slot.func_178170_b(cursor), cursor.func_77976_d()) - here.func_190916_E();
                int amount = Math.min(button == 0 ? cursor.func_190916_E() : 1, room);
                if (amount <= 0) return;
                cursor.func_190918_g(amount);
                here.func_190917_f(amount);
            } else if (cursor.func_190916_E() <= slot.func_178170_b(cursor)) {
                slot.func_75215_d(cursor);
                inventory.func_70437_b(here);
            }
        } else if (canStack(here, cursor) && cursor.func_77976_d() > 1
                && here.func_190916_E() + cursor.func_190916_E() <= cursor.func_77976_d()) {
            // A take-only slot (a result) adds its whole stack to a matching cursor.
            cursor.func_190917_f(here.func_190916_E());
            ItemStack taken = slot.func_75209_a(here.func_190916_E());
            if (taken.func_190926_b() || slot.func_75211_c().func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
            slot.func_190901_a(player, inventory.func_70445_o());
        }
    }

    private static boolean canStack(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j() && ItemStack.func_77970_a(a, b);
    }

    /**
     * Moves the stack into slots start (inclusive) to end (exclusive), from the end when reverse:
     * first onto matching stacks up to the item and slot limits, then into the first valid empty
     * slot. The stack shrinks by what moved; true when anything moved.
     */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.func_77976_d() > 1) {
            for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
                Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.func_75211_c();
                if (here.func_190926_b() || !canStack(here, stack)) continue;
                int room = Math.min(stack.func_77976_d(), slot.func_178170_b(stack)) - here.func_190916_E();
                if (room <= 0) continue;
                int amount = Math.min(room, stack.func_190916_E());
                here.func_190917_f(amount);
                stack.func_190918_g(amount);
                slot.func_75218_e();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
            Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
            if (slot.func_75216_d() || !slot.func_75214_a(stack)) continue;
            int limit = Math.min(stack.func_77976_d(), slot.func_178170_b(stack));
            slot.func_75215_d(stack.func_77979_a(Math.min(limit, stack.func_190916_E())));
            moved = true;
            break;
        }
        return moved;
    }
}
