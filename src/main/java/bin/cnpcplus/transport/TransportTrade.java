/*
 * Handles the optional item price for travelling between transporter locations. clean and costs
 * turn a location's trade tag into nine cost stacks, payment plans which main-inventory slots pay
 * each cost, and travel checks range, visibility and the price the client saw, fires the use
 * event, takes the items, teleports and refunds them if the player did not arrive.
 */
package bin.cnpcplus.transport;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.EventHooks;
import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.api.event.RoleEvent;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTransporter;

public final class TransportTrade {
    private TransportTrade() { }

    public static void teleport(EntityPlayerMP player, double x, double y, double z, int dimension) {
        // Adds half a block to x and z so the player lands at the centre of the block column.
        NoppesUtilPlayer.teleportPlayer(player, x + 0.5D, y, z + 0.5D, dimension);
    }

    /**
     * Always writes nine TradeItems entries, empty ones included, with each count capped at the
     * stack's maximum size, so travel can compare the result with the client's copy by equality.
     */
    public static NBTTagCompound clean(NBTTagCompound source) {
        NBTTagCompound out = new NBTTagCompound();
        out.func_74757_a("TradeEnabled", source.func_74767_n("TradeEnabled"));
        NBTTagList items = new NBTTagList();
        for (ItemStack item : costs(source)) {
            if (!item.func_190926_b())
                item.func_190920_e(Math.min(item.func_190916_E(), item.func_77976_d()));
            items.func_74742_a(item.func_77955_b(new NBTTagCompound()));
        }
        out.func_74782_a("TradeItems", items);
        return out;
    }

    public static ItemStack[] costs(NBTTagCompound source) {
        ItemStack[] result = new ItemStack[9];
        NBTTagList items = source.func_150295_c("TradeItems", Constants.NBT.TAG_COMPOUND);
        // List entries past the ninth are ignored and missing ones become empty stacks.
        for (int i = 0; i < result.length; ++i)
            result[i] = i < items.func_74745_c() ? new ItemStack(items.func_150305_b(i)) : ItemStack.field_190927_a;
        return result;
    }

    /**
     * Returns how many items to take from each main-inventory slot, an all-zero plan when trading
     * is off, or null when any cost cannot be covered. take counts what earlier costs already
     * claimed, so costs of 10 and 5 apples against one slot of 12 take 10, then 2 more from it,
     * and need 3 from other slots.
     */
    public static int[] payment(EntityPlayer player, NBTTagCompound data) {
        int[] take = new int[player.field_71071_by.field_70462_a.size()];
        if (!data.func_74767_n("TradeEnabled")) return take;
        for (ItemStack cost : costs(data)) {
            int remaining = cost.func_190916_E();
            for (int slot = 0; !cost.func_190926_b() && remaining > 0 && slot < take.length; ++slot) {
                ItemStack held = player.field_71071_by.field_70462_a.get(slot);
                // A slot is used only if it passes both ItemStack comparisons with the cost.
                if (!ItemStack.func_179545_c(cost, held) || !ItemStack.func_77970_a(cost, held)) continue;
                int part = Math.min(remaining, held.func_190916_E() - take[slot]);
                take[slot] += part; remaining -= part;
            }
            if (remaining > 0) return null;
        }
        return take;
    }

    public static boolean travel(EntityPlayerMP player, EntityNPCInterface npc, TransportLocation selected,
                                 NBTTagCompound observed) {
        // The role is cast to RoleTransporter, so travel must only be called for transporter NPCs.
        TransportLocation current = ((RoleTransporter) npc.roleInterface).getLocation();
        // Refuses unless both locations exist and differ, the destination is visible from here,
        // the player shares the NPC's world, and the NPC is alive and within 8 blocks (squared
        // distance 64).
        if (current == null || selected == null || selected.id == current.id
            || !PacketTransportMeta.visible(player, current, selected)
            || player.field_70170_p != npc.field_70170_p || npc.isKilled() || npc.func_70068_e(player) > 64.0D) return false;
        NBTTagCompound server = clean(TransportData.location(current));
        // With trading on, the stored price must equal the one the client sent, so a price changed
        // after the menu opened refuses the trip.
        if (server.func_74767_n("TradeEnabled") && (observed == null || !server.equals(observed))) return false;
        if (payment(player, server) == null) {
            player.func_145747_a(new TextComponentTranslation("cnpcplus.transport.trade.missing"));
            return false;
        }
        // The event returns true when cancelled; the plan is computed again afterwards so the
        // items taken match the inventory as it stands after the event.
        if (EventHooks.onNPCRole(npc, new RoleEvent.TransporterUseEvent(player, npc.wrappedNPC, selected))) return false;
        int[] reserved = payment(player, server);
        // The destination world must be loaded before any item is taken.
        if (reserved == null || player.func_184102_h().func_71218_a(selected.dimension) == null) return false;
        java.util.List<ItemStack> paid = new java.util.ArrayList<>();
        for (int slot = 0; slot < reserved.length; ++slot)
            if (reserved[slot] > 0) paid.add(player.field_71071_by.func_70298_a(slot, reserved[slot]));
        boolean arrived = false;
        try {
            teleport(player, selected.pos.func_177958_n(), selected.pos.func_177956_o(), selected.pos.func_177952_p(), selected.dimension);
            // Arrival means the same dimension and a squared distance under 1 from the block
            // corner; a landing at the +0.5 offsets gives 0.5.
            arrived = player.field_71093_bK == selected.dimension && player.func_70092_e(
                selected.pos.func_177958_n(), selected.pos.func_177956_o(), selected.pos.func_177952_p()) < 1.0D;
            return arrived;
        } finally {
            // On failure or an exception the paid stacks go back into the inventory, and any that
            // do not fit are dropped at the player.
            if (!arrived) for (ItemStack item : paid)
                if (!player.field_71071_by.func_70441_a(item)) player.func_71019_a(item, false);
            // Runs in every case so the client sees the items taken or refunded.
            player.field_71071_by.func_70296_d(); player.field_71069_bz.func_75142_b();
        }
    }
}
