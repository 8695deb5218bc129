/*
 * Moves transporter PNG images between clients and the world save in chunks, each file named by
 * the SHA-256 hex of its bytes. receive rebuilds one upload per player from in-order chunks,
 * checks the finished bytes with validPng and hash, writes them through NbtFiles and answers with
 * an ACK packet on the server thread. send reads a stored file on a small daemon pool and sends
 * its chunks from the server thread. logout and clear drop unfinished uploads.
 */
package bin.cnpcplus.transport;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.data.NbtFiles;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.CustomNpcs;

public final class TransportImages {
    /**
     * Two daemon threads do the disk reads for send, so file reading stays off the server thread
     * and does not keep the JVM alive.
     */
    private static final java.util.concurrent.ExecutorService READER =
        java.util.concurrent.Executors.newFixedThreadPool(2, task -> {
            Thread thread = new Thread(task, "cnpcplus-transport-images");
            thread.setDaemon(true);
            return thread;
        });

    private static final class Upload {
        final String key; final byte[] data; int position; long updated;
        Upload(String key, int length) { this.key = key; data = new byte[length]; }
    }

    /**
     * Holds at most one unfinished upload per player UUID.
     */
    private static final Map<UUID, Upload> UPLOADS = new HashMap<>();

    private TransportImages() { }

    /**
     * The key goes through TransportData.key first, so the file name holds only letters, digits,
     * underscore and hyphen.
     */
    private static java.nio.file.Path file(String key) {
        return CustomNpcs.getWorldSaveDirectory().toPath().resolve("cnpcplus_transport")
            .resolve(TransportData.key(key) + ".png");
    }

    /**
     * 24 bytes is the smallest size that reaches the IHDR width and height, read big-endian at
     * offsets 16 and 20; each must be 1 to 2048.
     */
    public static boolean validPng(byte[] data) {
        if (data.length < 24 || data.length > PacketTransportImage.MAX_BYTES) return false;
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        // PNG signature followed by the IHDR chunk type
        if (buffer.getLong() != -8552249625308161526L || buffer.getInt(12) != 0x49484452) return false;
        int width = buffer.getInt(16); int height = buffer.getInt(20);
        return width > 0 && height > 0 && width <= 2048 && height <= 2048;
    }

    /**
     * Produces 64 lowercase hex characters, the form receive requires of packet keys.
     */
    public static String hash(byte[] data) {
        try {
            StringBuilder value = new StringBuilder(64);
            for (byte item : MessageDigest.getInstance("SHA-256").digest(data))
                value.append(Character.forDigit(item >>> 4 & 0xF, 16)).append(Character.forDigit(item & 0xF, 16));
            return value.toString();
        } catch (NoSuchAlgorithmException error) { throw new IllegalStateException(error); }
    }

    public static void receive(EntityPlayerMP player, PacketTransportImage packet) {
        if (PacketTransportMeta.npc(player, packet.npcId, true) == null
            || !packet.key.matches("[0-9a-f]{64}")) return;
        long now = System.currentTimeMillis();
        Upload upload = UPLOADS.get(player.func_110124_au());
        // A chunk at offset 0 always starts over, discarding any earlier partial upload from this
        // player.
        if (packet.offset == 0) {
            if (packet.total <= 0 || packet.total > PacketTransportImage.MAX_BYTES) {
                UPLOADS.remove(player.func_110124_au()); return;
            }
            upload = new Upload(packet.key, packet.total);
            UPLOADS.put(player.func_110124_au(), upload);
        }
        // Chunks must arrive in order with the same key and total, fit in the space left and
        // follow the previous chunk within 30 seconds; any mismatch drops the whole upload with no
        // answer. The position test skips the timeout for the first chunk, whose updated time is
        // still 0.
        if (upload == null || !upload.key.equals(packet.key) || upload.data.length != packet.total
            || upload.position != packet.offset || upload.position > 0 && now - upload.updated > 30000L
            || packet.bytes == null || packet.bytes.length > upload.data.length - upload.position) {
            UPLOADS.remove(player.func_110124_au()); return;
        }
        System.arraycopy(packet.bytes, 0, upload.data, upload.position, packet.bytes.length);
        upload.position += packet.bytes.length; upload.updated = now;
        if (upload.position != upload.data.length) return;
        UPLOADS.remove(player.func_110124_au());
        // Bytes that fail the PNG check or do not hash to the key they were sent under are never
        // written, so a stored name matches its content.
        if (!validPng(upload.data) || !hash(upload.data).equals(upload.key)) {
            acknowledge(player, packet.npcId, packet.key, false); return;
        }
        NbtFiles.writeBytes(file(upload.key), upload.data)
            .whenComplete((ignored, error) -> player.func_71121_q().func_152344_a(() -> {
                if (error != null) CnpcPlus.LOGGER.error("Cannot save transport image {}", packet.key, error);
                acknowledge(player, packet.npcId, packet.key, error == null);
            }));
    }

    private static void acknowledge(EntityPlayerMP player, int npcId, String key, boolean saved) {
        NBTTagCompound data = new NBTTagCompound();
        data.func_74778_a("ImageKey", key); data.func_74757_a("ImageSaved", saved);
        CraftingViewNetwork.CHANNEL.sendTo(new PacketTransportMeta(npcId, PacketTransportMeta.ACK, data), player);
    }

    public static void send(EntityPlayerMP player, int npcId, String key) {
        java.nio.file.Path source = file(key);
        READER.execute(() -> {
            try {
                // A missing file, or one larger than the packet limit, is skipped without logging.
                if (!java.nio.file.Files.isRegularFile(source) || java.nio.file.Files.size(source) > PacketTransportImage.MAX_BYTES) return;
                byte[] data = java.nio.file.Files.readAllBytes(source);
                if (!validPng(data)) return;
                player.func_71121_q().func_152344_a(() -> {
                    // Each packet is given the whole array with its own offset, at steps of CHUNK
                    // bytes.
                    for (int offset = 0; offset < data.length; offset += PacketTransportImage.CHUNK)
                        CraftingViewNetwork.CHANNEL.sendTo(new PacketTransportImage(npcId, key, offset, data), player);
                });
            } catch (Exception error) { CnpcPlus.LOGGER.error("Cannot read transport image {}", key, error); }
        });
    }

    @net.minecraftforge.fml.common.eventhandler.SubscribeEvent
    public static void logout(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent event) {
        UPLOADS.remove(event.player.func_110124_au());
    }

    public static void clear() { UPLOADS.clear(); }
}
