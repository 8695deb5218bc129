/*
 * Keeps per-location and per-category NBT extras for transporter NPCs in two weak, synchronized
 * maps keyed by the location or category object, and sanitizes every tag on its way in. cleanEntry
 * and cleanPanel rebuild a tag from the keys they know, using key, path, image and limit to
 * normalize strings and integer to clamp numbers. setLocation keeps the owner and manual-position
 * flag already stored, and the name stamp only moves forward through bumpNameStamp and
 * ensureStamp. meta merges the stored extras with the location's own id, name and position.
 */
package bin.cnpcplus.transport;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.controllers.data.TransportCategory;
import noppes.npcs.controllers.data.TransportLocation;

public final class TransportData {
    public static final String ROOT = "textures/gui/transporter/";
    public static final String NAME_STAMP = "NameStamp";
    public static final String MANUAL_POS = "CnpcplusManualPos";
    /**
     * Weak keys let an entry disappear once nothing else references its TransportLocation; the
     * synchronized wrapper guards each single get or put.
     */
    private static final Map<TransportLocation, NBTTagCompound> LOCATIONS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<TransportCategory, NBTTagCompound> PANELS = Collections.synchronizedMap(new WeakHashMap<>());
    private TransportData() { }

    /**
     * Turns a name into a bare image key: drops a lowercase .png suffix, keeps only ASCII letters,
     * digits, underscore and hyphen, and stops at 64 characters, so "My Icon!.png" becomes
     * "MyIcon" and null becomes an empty string.
     */
    public static String key(String name) {
        if (name == null) return "";
        if (name.endsWith(".png")) name = name.substring(0, name.length() - 4);
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < name.length() && clean.length() < 64; ++i) {
            char c = name.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_' || c == '-') clean.append(c);
        }
        return clean.toString();
    }

    /**
     * A value counts as a path when it contains a slash or a colon or ends in .png in any letter
     * case; image uses this to choose between path and key.
     */
    public static boolean isPath(String value) {
        return value != null && !value.isEmpty()
            && (value.indexOf('/') >= 0 || value.indexOf(':') >= 0
                || value.toLowerCase(java.util.Locale.ROOT).endsWith(".png"));
    }

    /**
     * Normalizes a texture reference into either "namespace:textures/..." or a path under ROOT,
     * returning an empty string for blank input or any "..". For example gui\icon becomes
     * "textures/gui/transporter/gui/icon.png", and "minecraft:textures/items/apple" becomes
     * "minecraft:textures/items/apple.png".
     */
    public static String path(String value) {
        if (value == null) return "";
        String path = value.trim().replace('\\', '/');
        while (path.startsWith("/")) path = path.substring(1);
        if (path.isEmpty() || path.contains("..")) return "";
        int colon = path.indexOf(':');
        String namespace = "cnpcplus";
        String asset = path;
        if (colon >= 0) {
            namespace = path.substring(0, colon);
            asset = path.substring(colon + 1);
            while (asset.startsWith("/")) asset = asset.substring(1);
            // An explicit namespace must be 1 to 32 lowercase letters, digits, underscores, dots
            // or hyphens and its asset must lie under textures/, otherwise the whole value is
            // rejected.
            if (!namespace.matches("[a-z0-9_.-]{1,32}")) return "";
            if (!asset.startsWith("textures/")) return "";
        } else if (asset.startsWith(ROOT)) {
            asset = asset.substring(ROOT.length());
        } else if (asset.startsWith("textures/")) {
            asset = asset.substring("textures/".length());
        }
        if (!asset.toLowerCase(java.util.Locale.ROOT).endsWith(".png")) asset += ".png";
        String resolved = colon >= 0 ? namespace + ":" + asset : ROOT + asset;
        // The 160-character cap applies to the full resolved string, prefix included.
        return limit(resolved, 160);
    }

    public static String image(String value) {
        return isPath(value) ? path(value) : key(value);
    }

    /**
     * Anything with a colon is used as a full namespaced location; anything else is placed under
     * ROOT in the cnpcplus namespace, with null treated as empty.
     */
    public static ResourceLocation resource(String value) {
        if (value != null && value.indexOf(':') >= 0) return new ResourceLocation(value);
        String path = value == null ? "" : value;
        if (!path.startsWith(ROOT)) path = ROOT + path;
        return new ResourceLocation("cnpcplus", path);
    }

    public static String limit(String value, int max) {
        return value == null ? "" : (value.length() > max ? value.substring(0, max) : value);
    }

    /**
     * Reads the value only when the key holds a numeric tag (type 99 matches any number type) and
     * clamps it into [min, max]; a missing or non-numeric key yields fallback as given, without
     * clamping.
     */
    public static int integer(NBTTagCompound tag, String key, int fallback, int min, int max) {
        if (tag.func_150297_b(key, 99)) return Math.max(min, Math.min(max, tag.func_74762_e(key)));
        return fallback;
    }

    /**
     * Builds a new tag, so only the trade data from TransportTrade.clean and the keys listed here
     * survive; null input gives an entry of defaults.
     */
    public static NBTTagCompound cleanEntry(NBTTagCompound raw) {
        NBTTagCompound source = raw == null ? new NBTTagCompound() : raw;
        NBTTagCompound out = new NBTTagCompound();
        out.func_179237_a(TransportTrade.clean(source));
        for (String key : new String[] { "Icon", "IconSel", "Image" })
            out.func_74778_a(key, image(source.func_74779_i(key)));
        out.func_74778_a("Desc", limit(source.func_74779_i("Desc"), 2048));
        out.func_74778_a("DescSpans", limit(source.func_74779_i("DescSpans"), 8192));
        out.func_74778_a("NameSpans", limit(source.func_74779_i("NameSpans"), 8192));
        out.func_74768_a("ImageMode", integer(source, "ImageMode", 0, 0, 4));
        for (String key : new String[] { "IconSize", "ImageZoom", "ImgScale" })
            out.func_74768_a(key, integer(source, key, 100, 25, 400));
        for (String key : new String[] { "ImgX", "ImgY" })
            out.func_74768_a(key, integer(source, key, 0, -2000, 2000));
        for (String key : new String[] { "SrcW", "SrcH" })
            out.func_74768_a(key, integer(source, key, 0, 0, 2048));
        out.func_74768_a("TextColor", integer(source, "TextColor", -1, -1, 0xffffff));
        // Zero, negative or missing TextSize is stored as -1 (unset); other values are clamped to
        // 6..48, so 3 becomes 6 and 60 becomes 48.
        int textSize = source.func_150297_b("TextSize", 99) ? source.func_74762_e("TextSize") : -1;
        out.func_74768_a("TextSize", textSize <= 0 ? -1 : Math.max(6, Math.min(48, textSize)));
        // A missing or negative stamp is stored as 0.
        out.func_74768_a(NAME_STAMP, Math.max(0, source.func_74762_e(NAME_STAMP)));
        if (source.func_74767_n(MANUAL_POS)) out.func_74757_a(MANUAL_POS, true);
        // setLocation lets an owner already stored override whatever is copied here.
        if (source.func_186855_b(TransportOwnership.KEY))
            out.func_186854_a(TransportOwnership.KEY, source.func_186857_a(TransportOwnership.KEY));
        // Order is written only when present and non-negative, then capped at 100000; meta fills
        // in -1 when it is absent.
        if (source.func_150297_b("Order", 99) && source.func_74762_e("Order") >= 0)
            out.func_74768_a("Order", integer(source, "Order", -1, -1, 100000));
        return out;
    }

    /**
     * Row, Cur, Intro and Tab share size, colour and X/Y keys. Their default sizes are 12, 15, 13
     * and 15. Intro (index 2) defaults to 0xe0e0e0 and the others to white. The row icon has an
     * X/Y offset of its own.
     */
    public static NBTTagCompound cleanPanel(NBTTagCompound raw) {
        NBTTagCompound source = raw == null ? new NBTTagCompound() : raw;
        NBTTagCompound out = new NBTTagCompound();
        // The default tab text is used only when the key is missing entirely; a stored empty
        // string stays empty.
        out.func_74778_a("TabText", source.func_74764_b("TabText") ? limit(source.func_74779_i("TabText"), 16) : "传送");
        out.func_74778_a("TabSpans", limit(source.func_74779_i("TabSpans"), 8192));
        for (String key : new String[] { "TabIcon", "CurIcon" })
            out.func_74778_a(key, image(source.func_74779_i(key)));
        // The arrays are parallel, so sizes[i] is the default for prefixes[i]; each prefix gets
        // its size clamped to 6..48, colour to 0..0xffffff and X/Y offsets to ±120.
        String[] prefixes = { "Row", "Cur", "Intro", "Tab" };
        int[] sizes = { 12, 15, 13, 15 };
        for (int i = 0; i < prefixes.length; ++i) {
            String prefix = prefixes[i];
            out.func_74768_a(prefix + "Size", integer(source, prefix + "Size", sizes[i], 6, 48));
            out.func_74768_a(prefix + "Color", integer(source, prefix + "Color", i == 2 ? 0xe0e0e0 : 0xffffff, 0, 0xffffff));
            out.func_74768_a(prefix + "X", integer(source, prefix + "X", 0, -120, 120));
            out.func_74768_a(prefix + "Y", integer(source, prefix + "Y", 0, -120, 120));
        }
        for (String key : new String[] { "TabIconSize", "CurIconSize" })
            out.func_74768_a(key, integer(source, key, 100, 25, 400));
        for (String key : new String[] { "RowIconX", "RowIconY" })
            out.func_74768_a(key, integer(source, key, 0, -120, 120));
        return out;
    }

    /**
     * Returns func_74737_b of the stored tag, or a default entry when none is stored;
     * bumpNameStamp and ensureStamp edit the result and put it back to change stored data.
     */
    public static NBTTagCompound location(TransportLocation location) {
        NBTTagCompound tag = LOCATIONS.get(location);
        return tag == null ? cleanEntry(new NBTTagCompound()) : tag.func_74737_b();
    }

    /**
     * Sanitizes incoming, then restores the owner UUID and manual-position flag from the stored
     * entry, so an update can set either one while it is absent but can never clear or replace it
     * once stored.
     */
    public static void setLocation(TransportLocation location, NBTTagCompound incoming) {
        NBTTagCompound cleaned = cleanEntry(incoming);
        NBTTagCompound old = LOCATIONS.get(location);
        if (old != null && old.func_186855_b(TransportOwnership.KEY))
            cleaned.func_186854_a(TransportOwnership.KEY, old.func_186857_a(TransportOwnership.KEY));
        if (old != null && old.func_74767_n(MANUAL_POS)) cleaned.func_74757_a(MANUAL_POS, true);
        LOCATIONS.put(location, cleaned);
    }

    /**
     * Reads without creating an entry; an unknown location has stamp 0.
     */
    public static int stamp(TransportLocation location) {
        NBTTagCompound tag = LOCATIONS.get(location);
        return tag == null ? 0 : Math.max(0, tag.func_74762_e(NAME_STAMP));
    }

    /**
     * Stamp 0 becomes 1, and the max with 1 also turns an overflow past Integer.MAX_VALUE back
     * into 1 rather than a negative number.
     */
    public static void bumpNameStamp(TransportLocation location) {
        NBTTagCompound tag = location(location);
        tag.func_74768_a(NAME_STAMP, Math.max(1, tag.func_74762_e(NAME_STAMP) + 1));
        LOCATIONS.put(location, tag);
    }

    /**
     * Only raises the stamp: with 3 stored, a request of 5 stores 5, while a request of 2, or of 0
     * or less, changes nothing.
     */
    public static void ensureStamp(TransportLocation location, int stamp) {
        if (stamp <= 0 || stamp(location) >= stamp) return;
        NBTTagCompound tag = location(location);
        tag.func_74768_a(NAME_STAMP, stamp);
        LOCATIONS.put(location, tag);
    }

    public static NBTTagCompound panel(TransportCategory category) {
        NBTTagCompound tag = PANELS.get(category);
        return tag == null ? cleanPanel(new NBTTagCompound()) : tag.func_74737_b();
    }

    public static void setPanel(TransportCategory category, NBTTagCompound incoming) {
        PANELS.put(category, cleanPanel(incoming));
    }

    /**
     * Reads location.id and location.name directly, so location must not be null; the position
     * keys are written only when pos is set.
     */
    public static NBTTagCompound meta(TransportLocation location) {
        NBTTagCompound out = location(location);
        if (!out.func_74764_b("Order")) out.func_74768_a("Order", -1);
        out.func_74768_a("Id", location.id);
        out.func_74778_a("Name", location.name);
        if (location.pos != null) {
            out.func_74768_a("PosX", location.pos.func_177958_n());
            out.func_74768_a("PosY", location.pos.func_177956_o());
            out.func_74768_a("PosZ", location.pos.func_177952_p());
        }
        out.func_74757_a(MANUAL_POS, location(location).func_74767_n(MANUAL_POS));
        out.func_74768_a(NAME_STAMP, stamp(location));
        return out;
    }
}
