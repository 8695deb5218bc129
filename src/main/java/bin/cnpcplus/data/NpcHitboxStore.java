/*
 * Keeps per-NPC hitbox settings, a solid flag and a shadow scale in weak maps keyed by
 * DataDisplay, and resolves them into cached per-NPC hitbox state keyed by the NPC. refresh builds
 * a base size by scaling the settings by getSize()/5 and runs the registered modifiers over it in
 * priority order. It then checks the resulting local box, bumps a revision when size, box or mode
 * changed, and writes the result back into the NPC's fields and box. apply and resetPosition use
 * the cached local box to convert between an NPC's position and its box. beginRefresh makes both
 * of them return without acting until the next refresh completes, and it throws if called from
 * inside a modifier.
 */
package bin.cnpcplus.data;

import bin.cnpcplus.api.hitbox.NpcFinalDimensionsModifier;
import bin.cnpcplus.api.hitbox.NpcHitboxApi;
import bin.cnpcplus.api.hitbox.NpcHitboxDimensions;
import bin.cnpcplus.api.hitbox.NpcHitboxSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataDisplay;

public final class NpcHitboxStore {
    public static final String KEY = "CNPCPlusHitbox";
    /**
     * Upper bound that Settings.clean clamps every dimension to.
     */
    public static final float MAX = 100.0F;
    /**
     * All-zero settings: a zero dimension makes baseSize keep the NPC's current field value, and
     * get returns this for displays with nothing stored.
     */
    public static final Settings AUTO = new Settings(0.0F, 0.0F, 0.0F);
    private static final Map<DataDisplay, Settings> VALUES = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Only key presence matters: isSolid uses containsKey and solid(false) removes the key, so the
     * stored value is never read.
     */
    private static final Map<DataDisplay, Boolean> SOLID = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<DataDisplay, Float> SHADOW = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Cached result of the last refresh per NPC; until the first refresh the getters fall back to
     * baseSize.
     */
    private static final Map<EntityNPCInterface, HitboxState> DIMENSIONS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Kept sorted by ascending priority, then by id string; refresh iterates a copy.
     */
    private static final List<ModifierEntry> MODIFIERS = Collections.synchronizedList(new ArrayList<>());

    private NpcHitboxStore() {
    }

    /**
     * refreshing is set by beginRefresh and cleared only when a refresh finishes; resolving is
     * true only while modifiers run.
     */
    private static final class HitboxState {
        NpcHitboxSize effective;
        NpcHitboxDimensions dimensions;
        AxisAlignedBB localBox;
        int mode;
        long revision;
        boolean refreshing;
        boolean resolving;
    }

    private static final class ModifierEntry {
        final ResourceLocation id;
        final int priority;
        final NpcFinalDimensionsModifier modifier;

        ModifierEntry(ResourceLocation id, int priority, NpcFinalDimensionsModifier modifier) {
            this.id = id;
            this.priority = priority;
            this.modifier = modifier;
        }
    }

    /**
     * Rejects null arguments and duplicate ids. Ties in priority are ordered by id string, so for
     * two entries at priority 5, "a:y" runs before "b:x". Since refresh keeps the last non-null
     * result, a later entry overrides an earlier one.
     */
    public static NpcHitboxApi.Registration registerModifier(ResourceLocation id, int priority,
            NpcFinalDimensionsModifier modifier) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(modifier, "modifier");
        ModifierEntry entry = new ModifierEntry(id, priority, modifier);
        synchronized (MODIFIERS) {
            for (ModifierEntry existing : MODIFIERS) {
                if (existing.id.equals(id)) {
                    throw new IllegalArgumentException("Duplicate hitbox modifier: " + id);
                }
            }
            MODIFIERS.add(entry);
            MODIFIERS.sort(Comparator.comparingInt((ModifierEntry value) -> value.priority)
                    .thenComparing(value -> value.id.toString()));
        }
        // ModifierEntry does not override equals, so the registration removes exactly this entry;
        // calling it again changes nothing.
        return () -> MODIFIERS.remove(entry);
    }

    public static final class Settings {
        public final float length;
        public final float width;
        public final float height;

        public Settings(float length, float width, float height) {
            this.length = clean(length);
            this.width = clean(width);
            this.height = clean(height);
        }

        private static float clean(float value) {
            // Non-finite input becomes 0, which means auto; otherwise the value is clamped, e.g.
            // 150 becomes 100 and -3 becomes 0.
            return Float.isFinite(value) ? Math.max(0.0F, Math.min(MAX, value)) : 0.0F;
        }

        public static Settings read(NBTTagCompound tag) {
            NBTTagCompound box = tag.func_74775_l(KEY);
            // Values go through the constructor, so out-of-range or non-finite stored values come
            // back clamped.
            return new Settings(box.func_74760_g("Length"), box.func_74760_g("Width"), box.func_74760_g("Height"));
        }

        public void write(NBTTagCompound tag) {
            // All-auto settings remove KEY rather than writing a compound of zeros.
            if (length == 0.0F && width == 0.0F && height == 0.0F) {
                tag.func_82580_o(KEY);
                return;
            }
            NBTTagCompound box = new NBTTagCompound();
            box.func_74776_a("Length", length);
            box.func_74776_a("Width", width);
            box.func_74776_a("Height", height);
            tag.func_74782_a(KEY, box);
        }
    }

    public static Settings get(DataDisplay display) {
        return VALUES.getOrDefault(display, AUTO);
    }

    public static float shadow(DataDisplay display) {
        // 1.0 means an unscaled shadow when no value is stored.
        return SHADOW.getOrDefault(display, 1.0F);
    }

    /**
     * The factor a renderer multiplies an entity's shadow size by: the NPC's shadow scale, or 1
     * for any other entity.
     */
    public static float shadowScale(Entity entity) {
        return entity instanceof EntityNPCInterface && ((EntityNPCInterface) entity).display != null
                ? shadow(((EntityNPCInterface) entity).display) : 1.0F;
    }

    public static void shadow(DataDisplay display, float value) {
        SHADOW.put(display, value);
    }

    public static void put(DataDisplay display, Settings settings) {
        VALUES.put(display, settings);
    }

    public static boolean isSolid(DataDisplay display) {
        return SOLID.containsKey(display);
    }

    public static int mode(DataDisplay display) {
        // Solid takes precedence over a disabled hitbox: 2 solid, 0 hitbox on, 1 hitbox off.
        return isSolid(display) ? 2 : display.getHasHitbox() ? 0 : 1;
    }

    public static void solid(DataDisplay display, boolean solid) {
        if (solid) {
            SOLID.put(display, true);
        } else {
            SOLID.remove(display);
        }
    }

    public static void setMode(EntityNPCInterface npc, int mode) {
        // Inverse of mode(): 1 disables the hitbox, 2 enables it and marks it solid. Any other
        // value, such as 3, enables it non-solid and reads back as 0.
        npc.display.setHasHitbox(mode != 1);
        solid(npc.display, mode == 2);
        npc.updateClient = true;
        npc.updateHitbox();
    }

    /**
     * Does nothing before the first refresh. While set, apply and resetPosition stand down until
     * refresh clears the flag.
     */
    public static void beginRefresh(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.get(npc);
        if (state != null) {
            if (state.resolving) {
                throw new IllegalStateException("Do not refresh dimensions from a hitbox modifier");
            }
            state.refreshing = true;
        }
    }

    /**
     * Size before modifiers; dimensions returns the size after them.
     */
    public static NpcHitboxSize effectiveSize(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.get(npc);
        return state == null ? baseSize(npc) : state.effective;
    }

    public static NpcHitboxDimensions dimensions(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.get(npc);
        if (state != null) {
            return state.dimensions;
        }
        NpcHitboxSize size = baseSize(npc);
        return new NpcHitboxDimensions(size.x(), size.y(), size.z());
    }

    public static long revision(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.get(npc);
        return state == null ? 0L : state.revision;
    }

    private static boolean active(EntityNPCInterface npc) {
        // A hitbox is only resolved when a display exists with its hitbox on, field_70130_N is
        // above 0.00001, the NPC is not killed and field_70725_aQ is not positive.
        return npc.display != null && npc.display.getHasHitbox() && npc.field_70130_N > 0.00001F
                && !npc.isKilled() && npc.field_70725_aQ <= 0;
    }

    private static NpcHitboxSize baseSize(EntityNPCInterface npc) {
        // An inactive NPC reports its current fields unchanged, with field_70130_N on both
        // horizontal axes.
        if (!active(npc)) {
            return new NpcHitboxSize(npc.field_70130_N, npc.field_70131_O, npc.field_70130_N);
        }
        Settings settings = get(npc.display);
        // Each non-zero setting is scaled per axis, e.g. getSize() 10 and width 2 give 2 × 10/5 =
        // 4, while a zero height keeps field_70131_O.
        float scale = npc.display.getSize() / 5.0F;
        return new NpcHitboxSize(
                settings.width == 0.0F ? npc.field_70130_N : settings.width * scale,
                settings.height == 0.0F ? npc.field_70131_O : settings.height * scale,
                settings.length == 0.0F ? npc.field_70130_N : settings.length * scale);
    }

    public static void refresh(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.computeIfAbsent(npc, key -> new HitboxState());
        NpcHitboxSize previous = state.effective;
        NpcHitboxSize size = baseSize(npc);
        NpcHitboxDimensions base = new NpcHitboxDimensions(size.x(), size.y(), size.z());
        // Set before the modifiers run, so a modifier reading effectiveSize or dimensions sees
        // this pass's base values.
        state.effective = size;
        state.dimensions = base;
        state.resolving = true;
        NpcHitboxDimensions resolved = base;
        // The finally block clears resolving even if a modifier throws, so a later beginRefresh is
        // not rejected.
        try {
            if (active(npc)) {
                // Each modifier receives the same base rather than the previous result, and the
                // last non-null result wins. Modifiers only run for active NPCs.
                for (ModifierEntry entry : new ArrayList<>(MODIFIERS)) {
                    NpcHitboxDimensions result = entry.modifier.modify(npc, size, base);
                    if (result != null) {
                        resolved = result;
                    }
                }
            }
        } finally {
            state.resolving = false;
        }
        // Throwing here or below leaves dimensions at the base size while localBox, mode and
        // revision keep their old values. A refreshing flag set earlier also stays set, so apply
        // keeps returning boxes unchanged.
        AxisAlignedBB local = Objects.requireNonNull(resolved.makeBoundingBox(0, 0, 0),
                "modifier bounding box");
        if (!Double.isFinite(local.field_72340_a) || !Double.isFinite(local.field_72338_b)
                || !Double.isFinite(local.field_72339_c) || !Double.isFinite(local.field_72336_d)
                || !Double.isFinite(local.field_72337_e) || !Double.isFinite(local.field_72334_f)) {
            throw new IllegalArgumentException("Hitbox modifier returned a non-finite bounding box");
        }
        int mode = mode(npc.display);
        // On the first refresh previous is null, so the revision always goes from 0 to 1.
        if (!size.equals(previous) || !local.equals(state.localBox) || mode != state.mode) {
            state.revision++;
        }
        state.dimensions = resolved;
        state.localBox = local;
        state.mode = mode;
        state.refreshing = false;
        // The larger horizontal extent becomes field_70130_N, e.g. x from -1 to 1 and z from -0.5
        // to 0.5 give 2.
        npc.field_70130_N = (float) Math.max(local.field_72336_d - local.field_72340_a,
                local.field_72334_f - local.field_72339_c);
        npc.field_70131_O = (float) (local.field_72337_e - local.field_72338_b);
        // Largest absolute horizontal coordinate, e.g. minX -3 and maxX 1 give 3; the world-wide
        // radius is only ever raised here, never lowered.
        double radius = Math.max(Math.max(Math.abs(local.field_72340_a), Math.abs(local.field_72336_d)),
                Math.max(Math.abs(local.field_72339_c), Math.abs(local.field_72334_f)));
        if (radius > World.MAX_ENTITY_RADIUS) {
            World.MAX_ENTITY_RADIUS = radius;
        }
        npc.func_174826_a(resolved.makeBoundingBox(npc.field_70165_t, npc.field_70163_u, npc.field_70161_v));
    }

    public static AxisAlignedBB apply(EntityNPCInterface npc, AxisAlignedBB box) {
        return apply(npc, box, false);
    }

    /**
     * Returns the box untouched when there is no state, a refresh is pending or the NPC is
     * inactive. With positioning, the box is built from the NPC's position fields.
     */
    public static AxisAlignedBB apply(EntityNPCInterface npc, AxisAlignedBB box, boolean positioning) {
        HitboxState state = DIMENSIONS.get(npc);
        if (state == null || state.refreshing || !active(npc)) {
            return box;
        }
        if (positioning) {
            return state.dimensions.makeBoundingBox(npc.field_70165_t, npc.field_70163_u, npc.field_70161_v);
        }
        // Otherwise the origin is recovered from the incoming box, assuming it carries the cached
        // local offset. For example, box x 9..11 with local x -1..1 gives origin x 10, and y is
        // box minY minus local minY.
        AxisAlignedBB local = state.localBox;
        return state.dimensions.makeBoundingBox(
                (box.field_72340_a + box.field_72336_d - local.field_72340_a - local.field_72336_d) / 2.0,
                box.field_72338_b - local.field_72338_b,
                (box.field_72339_c + box.field_72334_f - local.field_72339_c - local.field_72334_f) / 2.0);
    }

    /**
     * Uses the same origin recovery as apply to write the position fields from func_174813_aQ().
     * It returns false when it did nothing, so the caller can fall back.
     */
    public static boolean resetPosition(EntityNPCInterface npc) {
        HitboxState state = DIMENSIONS.get(npc);
        if (state == null || state.refreshing || !active(npc)) {
            return false;
        }
        AxisAlignedBB box = npc.func_174813_aQ();
        AxisAlignedBB local = state.localBox;
        npc.field_70165_t = (box.field_72340_a + box.field_72336_d - local.field_72340_a - local.field_72336_d)
                / 2.0;
        npc.field_70163_u = box.field_72338_b - local.field_72338_b;
        npc.field_70161_v = (box.field_72339_c + box.field_72334_f - local.field_72339_c - local.field_72334_f)
                / 2.0;
        return true;
    }
}
