package bin.cnpcplus.wand;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * Broadcasts one NPC's server-side moving path to clients within 48 blocks,
 * which replace their copy of the path with it.
 */
public final class PacketWandPathSync implements IMessage {

    private int entityId;
    private int[][] path = new int[0][];

    public PacketWandPathSync() {}

    private PacketWandPathSync(EntityNPCInterface npc) {
        entityId = npc.func_145782_y();
        // Only the first three ints of each point are copied. A point shorter than 3 throws here.
        // At most the 4096 points that fromBytes accepts are sent.
        List<int[]> runtime = npc.ais.getMovingPath();
        path = new int[Math.min(runtime.size(), 4096)][3];
        for (int i = 0; i < path.length; i++) {
            System.arraycopy(runtime.get(i), 0, path[i], 0, 3);
        }
    }

    public static void send(EntityNPCInterface npc) {
        if (npc.field_70170_p.field_72995_K) return;
        PacketWandPathSync packet = new PacketWandPathSync(npc);
        // Only clients within 48 blocks of the NPC, in its dimension, receive the update.
        CraftingViewNetwork.CHANNEL.sendToAllAround(packet, new NetworkRegistry.TargetPoint(
                npc.field_71093_bK, npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, 48.0D));
    }

    @Override
    public void fromBytes(ByteBuf b) {
        entityId = b.readInt();
        int count = b.readInt();
        // The count is checked before allocating. The upper limit of 4096 points means at most
        // 49152 bytes of coordinates. The constructor trims a path to this limit.
        if (count < 0 || count > 4096) throw new IllegalArgumentException("Invalid moving path length: " + count);
        path = new int[count][3];
        for (int[] p : path) {
            p[0] = b.readInt();
            p[1] = b.readInt();
            p[2] = b.readInt();
        }
    }

    @Override
    public void toBytes(ByteBuf b) {
        b.writeInt(entityId);
        b.writeInt(path.length);
        for (int[] p : path) {
            b.writeInt(p[0]);
            b.writeInt(p[1]);
            b.writeInt(p[2]);
        }
    }

    public static final class ClientHandler implements IMessageHandler<PacketWandPathSync, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketWandPathSync m, MessageContext c) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // No world, or an id that is not an NPC on this client, means the packet is
                // dropped.
                Entity entity = Minecraft.func_71410_x().field_71441_e == null ? null
                        : Minecraft.func_71410_x().field_71441_e.func_73045_a(m.entityId);
                if (entity instanceof EntityNPCInterface) {
                    List<int[]> copy = new ArrayList<>(m.path.length);
                    // Each point is cloned so the NPC's path shares no arrays with the packet.
                    for (int[] p : m.path) copy.add(p.clone());
                    ((EntityNPCInterface) entity).ais.setMovingPath(copy);
                }
            });
            return null;
        }
    }
}
