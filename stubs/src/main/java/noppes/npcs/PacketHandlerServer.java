// Stand-in for the host class noppes.npcs.PacketHandlerServer, written from this project's calls, not the host's code.
package noppes.npcs;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.entity.EntityNPCInterface;

/** Handles the NPC tools' packets from clients, on the server thread. */
public class PacketHandlerServer {
    public void onServerPacket(ByteBuf buffer, EntityPlayerMP player) {
        player.func_184102_h().func_152344_a(() -> handle(buffer, player));
    }

    private void handle(ByteBuf buffer, EntityPlayerMP player) {
        EnumPacketServer type = EnumPacketServer.values()[buffer.readInt()];
        ItemStack item = player.func_184614_ca();
        if (!allowItem(item, type)) return;
        handlePacket(type, buffer, player, NoppesUtilServer.getEditingNpc(player));
    }

    /** Packets are taken only from a player holding one of the NPC tools. */
    private boolean allowItem(ItemStack item, EnumPacketServer type) {
        Item held = item.func_77973_b();
        return held != null && (held == CustomItems.wand || held == CustomItems.cloner
                || held == CustomItems.scripter || held == CustomItems.moving);
    }

    /**
     * Only RemoteFreeze does anything in this stub; the host class acts on every packet type.
     */
    private void handlePacket(EnumPacketServer type, ByteBuf buffer, EntityPlayerMP player, EntityNPCInterface npc) {
        if (type == EnumPacketServer.RemoteFreeze) CustomNpcs.FreezeNPCs = !CustomNpcs.FreezeNPCs;
    }
}
