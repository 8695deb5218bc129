// Stand-in for the host class net.minecraft.network.play.server.SPacketSetSlot, written from this project's calls, not the host's code.
package net.minecraft.network.play.server;

import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class SPacketSetSlot implements Packet<INetHandlerPlayClient> {
    private final int field_149179_a;
    private final int field_149177_b;
    private final ItemStack field_149178_c;

    public SPacketSetSlot(int windowId, int slot, ItemStack item) {
        this.field_149179_a = windowId;
        this.field_149177_b = slot;
        this.field_149178_c = item.func_77946_l();
    }

    public int func_149175_c() {
        return field_149179_a;
    }

    public int func_149173_d() {
        return field_149177_b;
    }

    public ItemStack func_149174_e() {
        return field_149178_c;
    }
}
