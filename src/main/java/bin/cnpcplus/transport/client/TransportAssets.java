/*
 * Provides client helpers for the transporter GUI's textures. The list of icon names is read once
 * from icons.txt, and resource maps each name to a cached location under TransportData.ROOT. draw
 * binds a texture and draws it at a given size. The grey variant reads a texture's pixels back
 * from GL once and caches a grayscale copy. size reads a PNG's width and height from its header
 * through the resource manager, remembering absences too, and clear empties the size cache and
 * deletes the grayscale textures.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.transport.TransportData;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public final class TransportAssets {
    /**
     * Trimmed, non-blank lines in file order; empty when the list resource is missing.
     */
    public static final List<String> ICONS = new ArrayList<>();
    private static final Map<String, ResourceLocation> RESOURCES = new HashMap<>();
    /**
     * A null value records a texture found absent or unreadable; containsKey separates that from
     * one not checked yet. The lock guards only map access, not the read, so one resource may be
     * read more than once.
     */
    private static final Map<ResourceLocation, int[]> SIZES = new HashMap<>();
    /**
     * Original location to its grayscale copy, built on the first grey draw and reused after that.
     */
    private static final Map<ResourceLocation, ResourceLocation> GRAYSCALE = new HashMap<>();

    static {
        try (InputStream in = TransportAssets.class.getResourceAsStream(
                "/assets/cnpcplus/textures/gui/transporter/icons.txt")) {
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            ICONS.add(line.trim());
                        }
                    }
                }
            }
        } catch (IOException error) {
            CnpcPlus.LOGGER.error("Cannot read transport icon list", error);
        }
    }

    private TransportAssets() {
    }

    public static ResourceLocation resource(String icon) {
        return RESOURCES.computeIfAbsent(icon, value -> new ResourceLocation("cnpcplus",
                TransportData.ROOT + value));
    }

    public static void draw(String icon, int x, int y, int width, int height) {
        draw(resource(icon), x, y, width, height);
    }

    public static void draw(ResourceLocation resource, int x, int y, int width, int height) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(resource);
        Gui.func_146110_a(x, y, 0, 0, width, height, width, height);
    }

    public static void draw(ResourceLocation resource, int x, int y, int width,
            int height, boolean grey) {
        if (!grey) {
            draw(resource, x, y, width, height);
            return;
        }
        ResourceLocation cached = GRAYSCALE.get(resource);
        if (cached == null) {
            // read the bound texture back from GL and build a grayscale copy of it
            final Minecraft mc = Minecraft.func_71410_x();
            mc.func_110434_K().func_110577_a(resource);
            // Size of level 0 of the texture just bound, which sets both the read-back buffer and
            // the grayscale texture.
            int imageWidth = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            int imageHeight = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
            IntBuffer pixels = BufferUtils.createIntBuffer(imageWidth * imageHeight);
            // BGRA with UNSIGNED_INT_8_8_8_8_REV packs each pixel as 0xAARRGGBB in an int, which
            // the shifts below rely on: red at 16, green at 8, blue at 0.
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
            DynamicTexture dynamic = new DynamicTexture(imageWidth, imageHeight);
            int[] data = dynamic.func_110565_c();
            for (int i = 0; i < data.length; i++) {
                int color = pixels.get(i);
                // The weights 54, 183 and 19 sum to 256, so >> 8 keeps shade within 0 to 255.
                // Example: white gives 255 × 256 >> 8 = 255, and pure green gives 183 × 255 =
                // 46665 >> 8 = 182.
                int shade = (54 * ((color >> 16) & 0xFF)
                        + 183 * ((color >> 8) & 0xFF)
                        + 19 * (color & 0xFF)) >> 8;
                // Alpha is kept, so transparent pixels stay transparent in the grey copy.
                data[i] = (color & 0xFF000000) | (shade << 16) | (shade << 8) | shade;
            }
            dynamic.func_110564_a();
            cached = mc.func_110434_K().func_110578_a(
                    "cnpcplus_transport_gray", dynamic);
            GRAYSCALE.put(resource, cached);
        }
        draw(cached, x, y, width, height);
    }

    public static boolean exists(ResourceLocation resource) {
        return size(resource) != null;
    }

    public static int[] size(ResourceLocation resource) {
        synchronized (SIZES) {
            if (SIZES.containsKey(resource)) {
                return SIZES.get(resource);
            }
        }
        int[] size = null;
        try (InputStream stream = Minecraft.func_71410_x()
                .func_110442_L().func_110536_a(resource).func_110527_b()) {
            DataInputStream data = new DataInputStream(stream);
            // skip the PNG signature and the IHDR chunk header to reach width and height
            for (int i = 0; i < 16; i++) {
                data.readUnsignedByte();
            }
            int width = data.readInt();
            int height = data.readInt();
            // Sizes outside 1 to 8192 are treated as absent, the same as an unreadable file.
            if (width > 0 && height > 0 && width <= 8192 && height <= 8192) {
                size = new int[]{width, height};
            }
        } catch (Exception ignored) {
            // missing or unreadable textures are remembered as absent
        }
        synchronized (SIZES) {
            SIZES.put(resource, size);
        }
        return size;
    }

    /**
     * After clearing, sizes are read again and grayscale copies rebuilt the next time they are
     * used.
     */
    public static void clear() {
        synchronized (SIZES) {
            SIZES.clear();
        }
        for (ResourceLocation resource : GRAYSCALE.values()) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(resource);
        }
        GRAYSCALE.clear();
    }
}
