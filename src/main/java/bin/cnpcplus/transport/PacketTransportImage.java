/*
 * Carries one slice of an image's bytes, together with the NPC id, the image key, the slice offset
 * and the image's total length. The sending constructor cuts the slice from the full array.
 * `fromBytes` reads the fields back in the same order as `toBytes` and checks every bound before
 * it allocates. The server handler passes the received chunk to `TransportImages.receive` with the
 * sending player, and the client handler passes it to `ClientTransportImages.receive`.
 */
package bin.cnpcplus.transport;

import bin.cnpcplus.transport.client.ClientTransportImages;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class PacketTransportImage implements IMessage {
    /**
     * Each packet carries at most this many bytes (24576), so a large image travels as several
     * packets at increasing offsets.
     */
    public static final int CHUNK = 24 * 1024;
    /**
     * The largest total image size `fromBytes` accepts (4194304 bytes).
     */
    public static final int MAX_BYTES = 4 * 1024 * 1024;
    public int npcId;
    public String key = "";
    public int offset;
    public int total;
    public byte[] bytes = new byte[0];

    public PacketTransportImage() { }

    public PacketTransportImage(int npcId, String key, int offset, byte[] data) {
        this.npcId = npcId;
        this.key = key;
        this.offset = offset;
        this.total = data.length;
        // Copies at most `CHUNK` bytes starting at `offset`, clipped at the array end, so `offset`
        // must not exceed `data.length`; for example, a 60000-byte image yields slices of 24576,
        // 24576 and 10848 bytes at offsets 0, 24576 and 49152.
        this.bytes = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + CHUNK));
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(npcId);
        ByteBufUtils.writeUTF8String(buf, key);
        buf.writeInt(offset);
        buf.writeInt(total);
        // The slice length is written explicitly so the reader knows how many raw bytes follow.
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        npcId = buf.readInt();
        key = ByteBufUtils.readUTF8String(buf);
        offset = buf.readInt();
        total = buf.readInt();
        int length = buf.readInt();
        // Rejects the chunk before allocating when the key is over 64 characters, the total is
        // outside 1..`MAX_BYTES`, the offset is negative or past the total, or the length is
        // empty, above `CHUNK`, past the end of the image or longer than what the buffer still
        // holds.
        if (key.length() > 64 || total < 1 || total > MAX_BYTES || offset < 0 || offset > total ||
            length < 1 || length > CHUNK || length > total - offset || length > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid transport image chunk");
        }
        bytes = new byte[length];
        buf.readBytes(bytes);
    }

    public static final class Handler implements IMessageHandler<PacketTransportImage, IMessage> {
        @Override
        public IMessage onMessage(PacketTransportImage message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            // The received message goes into a lambda handed to the player's world object rather
            // than being processed inside the network callback.
            player.func_71121_q().func_152344_a(() -> TransportImages.receive(player, message));
            return null;
        }
    }

    public static final class ClientHandler implements IMessageHandler<PacketTransportImage, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketTransportImage message, MessageContext context) {
            Minecraft.func_71410_x().func_152344_a(() -> ClientTransportImages.receive(message));
            return null;
        }
    }
}
