/*
 * Carries a boss UUID, a 24-bit colour and a removal flag between sides. The wire layout is two
 * longs for the UUID, an int for the colour and a boolean, and toBytes and fromBytes must keep the
 * same order. On receipt, Handler passes BossBarColors.receive to func_152344_a instead of running
 * it on the network thread.
 */
package bin.cnpcplus.bossbar;

import bin.cnpcplus.bossbar.client.BossBarColors;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class BossBarPacket implements IMessage {
    public UUID id;
    public int rgb;
    public boolean removed;

    /**
     * Needed so the networking framework can create an empty message before fromBytes fills it.
     */
    public BossBarPacket() {}

    public BossBarPacket(UUID id, int rgb, boolean removed) {
        this.id = id;
        this.rgb = rgb;
        this.removed = removed;
    }

    public void fromBytes(ByteBuf buffer) {
        id = new UUID(buffer.readLong(), buffer.readLong());
        // Masking drops the top byte, so 0xFF123456 arrives as 0x123456.
        rgb = buffer.readInt() & 0xFFFFFF;
        removed = buffer.readBoolean();
    }

    public void toBytes(ByteBuf buffer) {
        buffer.writeLong(id.getMostSignificantBits());
        buffer.writeLong(id.getLeastSignificantBits());
        buffer.writeInt(rgb);
        buffer.writeBoolean(removed);
    }

    public static final class Handler implements IMessageHandler<BossBarPacket, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(BossBarPacket packet, MessageContext context) {
            Minecraft.func_71410_x().func_152344_a(() -> BossBarColors.receive(packet));
            // No reply message is sent.
            return null;
        }
    }
}
