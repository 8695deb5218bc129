/*
 * Splits an encoded PacketRecipeAction that is too large for one packet into ordered fragments and
 * rebuilds it on the server. send encodes the action and sends it whole when it is under 30,000
 * bytes; otherwise it cuts the bytes into CHUNK-sized pieces that share one id. The server keeps
 * at most one partial Upload per player UUID in UPLOADS. A fragment at offset 0 starts a new one,
 * and any fragment whose order, id, total or window does not fit discards it. Once all bytes
 * arrive they are decoded and passed to PacketRecipeAction.Handler.handle.
 */
package bin.cnpcplus.crafting.network;

import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.smelting.SmeltingPermissions;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketRecipeUpload implements IMessage {
    /**
     * Fragment payload size: a 60,000 byte action becomes three fragments at offsets 0, 24,576 and
     * 49,152, the last carrying 10,848 bytes.
     */
    private static final int CHUNK = 24_576;
    /**
     * Upper bound on a whole encoded action, enforced by send and again by fromBytes on every
     * fragment.
     */
    private static final int MAX = 1_048_576;
    /**
     * Gives each fragmented send its own id, so the server can tell fragments of a new upload from
     * those of an earlier one.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    /**
     * One in-progress upload per player; starting another replaces it.
     */
    private static final Map<UUID, Upload> UPLOADS = new HashMap<UUID, Upload>();

    private int id;
    private int offset;
    private int total;
    private byte[] bytes;

    private static final class Upload {
        final int id;
        final int window;
        final byte[] data;
        /**
         * Bytes copied so far, which is also the offset the next fragment must carry.
         */
        int position;

        Upload(int id, int total, int window) {
            this.id = id;
            this.data = new byte[total];
            this.window = window;
        }
    }

    public PacketRecipeUpload() {}

    private PacketRecipeUpload(int id, byte[] bytes, int offset) {
        this.id = id;
        this.offset = offset;
        total = bytes.length;
        // Copies at most CHUNK bytes from offset; total keeps the whole length so the server can
        // size its buffer from any fragment.
        this.bytes = Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + CHUNK));
    }

    public static void send(PacketRecipeAction message) {
        // The action is encoded up front only to measure and slice it; the small path still sends
        // the original message object.
        ByteBuf encoded = Unpooled.buffer();
        try {
            message.toBytes(encoded);
            // Small actions go out as they are; larger ones are split into fragments
            if (encoded.readableBytes() < 30_000) {
                CraftingViewNetwork.CHANNEL.sendToServer(message);
                return;
            }
            // Too large an action throws to the caller before any fragment is sent.
            if (encoded.readableBytes() > MAX) throw new IllegalArgumentException("Recipe packet exceeds 1 MiB");
            byte[] bytes = new byte[encoded.readableBytes()];
            encoded.readBytes(bytes);
            int id = IDS.incrementAndGet();
            for (int offset = 0; offset < bytes.length; offset += CHUNK) {
                CraftingViewNetwork.CHANNEL.sendToServer(new PacketRecipeUpload(id, bytes, offset));
            }
        } finally {
            // Released on every path, including the early return and the throw.
            encoded.release();
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(id);
        buf.writeInt(offset);
        buf.writeInt(total);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        id = buf.readInt();
        offset = buf.readInt();
        total = buf.readInt();
        int length = buf.readInt();
        // Each fragment is bounds-checked before allocating, e.g. offset 49,152 with total 60,000
        // allows a length of at most 10,848.
        if (total < 1 || total > MAX || offset < 0 || offset > total || length < 1 || length > CHUNK
                || length > total - offset || length > buf.readableBytes()) throw new IllegalArgumentException("Invalid recipe fragment");
        bytes = new byte[length];
        buf.readBytes(bytes);
    }

    public static final class Handler implements IMessageHandler<PacketRecipeUpload, IMessage> {
        @Override
        public IMessage onMessage(PacketRecipeUpload message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                // Fragments are dropped when the player may not edit or has no recipe container
                // open.
                if (!SmeltingPermissions.canEdit(player)
                        || !(player.field_71070_bA instanceof RecipeContainer)) return;
                UUID owner = player.func_110124_au();
                Upload upload = UPLOADS.get(owner);
                // Offset 0 always starts fresh, replacing whatever partial upload the player had,
                // and records the window open at that moment.
                if (message.offset == 0) {
                    upload = new Upload(message.id, message.total, player.field_71070_bA.field_75152_c);
                    UPLOADS.put(owner, upload);
                }
                // Fragments must arrive in order, for the same upload and the same open window
                if (upload == null || upload.id != message.id || upload.position != message.offset
                        || upload.data.length != message.total
                        || upload.window != player.field_71070_bA.field_75152_c) {
                    UPLOADS.remove(owner);
                    return;
                }
                // position advances by the fragment length, and the upload completes only when it
                // reaches the full total.
                System.arraycopy(message.bytes, 0, upload.data, upload.position, message.bytes.length);
                upload.position += message.bytes.length;
                if (upload.position != upload.data.length) return;
                // Removed before decoding, so an exception during decoding cannot leave a finished
                // upload in the map.
                UPLOADS.remove(owner);
                ByteBuf encoded = Unpooled.wrappedBuffer(upload.data);
                try {
                    PacketRecipeAction action = new PacketRecipeAction();
                    action.fromBytes(encoded);
                    // The action runs only if decoding consumed every byte; leftover bytes mean
                    // the data does not form exactly one action.
                    if (!encoded.isReadable()) PacketRecipeAction.Handler.handle(action, player);
                } finally {
                    encoded.release();
                }
            });
            return null;
        }
    }

    /**
     * Drops a half-finished upload when its owner disconnects.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        UPLOADS.remove(event.player.func_110124_au());
    }

    public static void clear() {
        UPLOADS.clear();
    }
}
