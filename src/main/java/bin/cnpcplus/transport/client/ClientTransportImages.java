/*
 * Keeps a client-side cache of images the server sends, keyed by string. get returns a cached
 * image or sends the server a request, limited to one every ten seconds per key. receive joins the
 * chunked replies in offset order, and cache validates the PNG and decodes it on one background
 * thread. The decoded image is then registered as a DynamicTexture, and least recently used
 * entries are evicted to stay within 32 images and 16,777,216 pixels. Unloading a world whose
 * field_72995_K flag is set bumps a generation counter so pending decodes are dropped, releases
 * every texture and clears all state.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.transport.PacketTransportImage;
import bin.cnpcplus.transport.PacketTransportMeta;
import bin.cnpcplus.transport.TransportImages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class ClientTransportImages {

    /**
     * Texture location plus decoded size; release subtracts width times height from pixels, so
     * these must equal the values added when the image was cached.
     */
    public static final class Image {
        public final ResourceLocation texture;
        public final int width;
        public final int height;

        Image(ResourceLocation texture, int width, int height) {
            this.texture = texture;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * One chunked download in progress: total is the length declared by its first chunk, and it is
     * complete when data holds exactly total bytes.
     */
    private static final class Transfer {
        final int total;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Transfer(int length) {
            this.total = length;
        }
    }

    /**
     * Access-ordered map (third argument true), so every get moves the entry to the end and
     * iteration starts at the least recently used key, which the eviction loop in cache relies on.
     */
    private static final Map<String, Image> IMAGES = new LinkedHashMap<>(32, 0.75F, true);
    /**
     * Time of the last request per key; entries are only removed on world unload.
     */
    private static final Map<String, Long> REQUESTED = new HashMap<>();
    /**
     * Downloads still being joined, keyed like IMAGES; receive starts no new one while eight are
     * open.
     */
    private static final Map<String, Transfer> TRANSFERS = new HashMap<>();
    /**
     * A single thread decodes images one at a time in submission order; being a daemon, it does
     * not keep the JVM running.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "cnpcplus-image-decode");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Captured by each decode task and compared when its result arrives, so results requested
     * before an unload are thrown away.
     */
    private static int generation;
    private static int nextTexture;

    /**
     * Running total of width times height over all cached images, kept as a long so the sum of
     * large images cannot overflow.
     */
    private static long pixels;
    /**
     * Locations of released textures, reused before a new numbered location is created from
     * nextTexture.
     */
    private static final Deque<ResourceLocation> FREE_TEXTURES = new ArrayDeque<>();

    private ClientTransportImages() {
    }

    /**
     * A hit returns the image and refreshes its recency; a miss returns null, so callers must keep
     * calling until the image arrives. A null or empty key neither returns an image nor sends a
     * request.
     */
    public static Image get(int id, boolean editor, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }

        Image image = IMAGES.get(key);
        if (image != null) {
            return image;
        }
        // ask the server for a missing image at most once every ten seconds
        long now = System.currentTimeMillis();
        // Example: the first call finds no entry, and now minus 0 exceeds 10,000, so a request
        // goes out at time t; a call at t+5,000 sends nothing, and one at t+10,001 sends again.
        if (now - REQUESTED.getOrDefault(key, 0L) > 10_000) {
            REQUESTED.put(key, now);
            NBTTagCompound request = new NBTTagCompound();
            request.func_74778_a("Key", key);
            request.func_74757_a("Editor", editor);
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(id, PacketTransportMeta.IMAGE, request));
        }
        return null;
    }

    /**
     * Chunks must arrive in order; a chunk at offset 0 starts a new Transfer and replaces any
     * unfinished one under the same key.
     */
    public static void receive(PacketTransportImage packet) {
        Transfer transfer = TRANSFERS.get(packet.key);
        if (packet.offset == 0) {
            // A negative total is refused, and with eight transfers open, every offset-0 chunk is
            // ignored, including one restarting a key already open.
            if (packet.total < 0 || TRANSFERS.size() >= 8) {
                return;
            }
            transfer = new Transfer(packet.total);
            TRANSFERS.put(packet.key, transfer);
        }
        // Drops the chunk if there is no transfer, the bytes are null, the offset is not the byte
        // count so far (a gap or a repeat), the total changed or the chunk would overrun. Example:
        // total 100 with 60 held, so a 50-byte chunk is refused because 50 > 40. A dropped chunk
        // leaves the transfer open.
        if (transfer == null || packet.bytes == null || transfer.data.size() != packet.offset
                || transfer.total != packet.total
                || packet.bytes.length > transfer.total - transfer.data.size()) {
            return;
        }
        transfer.data.write(packet.bytes, 0, packet.bytes.length);
        if (transfer.data.size() != transfer.total) {
            return;
        }
        TRANSFERS.remove(packet.key);
        cache(packet.key, transfer.data.toByteArray());
    }

    /**
     * Can also be called directly with a complete file; data that fails validPng is ignored. The
     * generation is read here, before the task is queued.
     */
    public static void cache(String key, byte[] data) {
        if (!TransportImages.validPng(data)) {
            return;
        }
        int expected = generation;

        DECODER.execute(() -> {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                // ImageIO.read returns null when no reader recognizes the data, and such data is
                // quietly skipped.
                if (image == null) {
                    return;
                }
                Minecraft.func_71410_x().func_152344_a(() -> {
                    if (generation != expected) {
                        return;
                    }
                    // Releasing the previous image for the same key first keeps the count and the
                    // pixel total from counting it twice.
                    Image old = IMAGES.remove(key);
                    if (old != null) {
                        release(old);
                    }
                    long incoming = (long) image.getWidth() * image.getHeight();
                    // evict least recently used images to stay within the count and pixel budget
                    while (!IMAGES.isEmpty() && (IMAGES.size() >= 32 || pixels + incoming > 16_777_216L)) {
                        String first = IMAGES.keySet().iterator().next();
                        release(IMAGES.remove(first));
                    }
                    DynamicTexture texture = new DynamicTexture(image);
                    ResourceLocation location = FREE_TEXTURES.isEmpty()
                            ? new ResourceLocation("cnpcplus", "dynamic/transport_" + nextTexture++)
                            : FREE_TEXTURES.removeFirst();
                    Minecraft.func_71410_x().func_110434_K().func_147645_c(location);
                    Minecraft.func_71410_x().func_110434_K().func_110579_a(location, texture);
                    IMAGES.put(key, new Image(location, image.getWidth(), image.getHeight()));
                    // Added only after the entry is stored, matching what release subtracts when
                    // that entry goes.
                    pixels += incoming;
                });
            } catch (Exception error) {
                // After a decode failure the key stays absent, so get asks the server again once
                // the ten-second wait has passed.
                CnpcPlus.LOGGER.error("Cannot decode transport image {}", key, error);
            }
        });
    }

    /**
     * The caller must also remove the entry from IMAGES; this only adjusts pixels, passes the
     * texture to func_147645_c and queues the location for reuse.
     */
    private static void release(Image image) {
        pixels -= (long) image.width * image.height;
        Minecraft.func_71410_x().func_110434_K().func_147645_c(image.texture);
        FREE_TEXTURES.addLast(image.texture);
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        if (!event.getWorld().field_72995_K) {
            return;
        }
        // Bumped before the clear so that any decode still queued finds a different generation and
        // discards its image.
        generation++;
        for (Image image : IMAGES.values()) {
            release(image);
        }
        IMAGES.clear();
        // Clearing the request times lets the next world request any image at once.
        REQUESTED.clear();
        TRANSFERS.clear();
    }
}
