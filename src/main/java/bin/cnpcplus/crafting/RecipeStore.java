/*
 * Keeps each CraftKind's recipes in an id-sorted map that is loaded lazily from a per-kind NBT
 * file in the CustomNPCs world directory and rewritten in full after every change. start must run
 * before use: until then, and after clear, reads see an empty map and save refuses. A kind whose
 * file fails to load is marked failed and is not written again until clear, leaving that file as
 * it was. A refused save leaves a translation key in notice for takeNotice to return once.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.data.NbtFiles;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;

/** Non-thread-safe recipe repository. */
public final class RecipeStore {
    private static final Map<CraftKind, NavigableMap<Integer, CustomRecipe>> DATA = new EnumMap<>(CraftKind.class);
    private static final Set<CraftKind> FAILED = EnumSet.noneOf(CraftKind.class);
    private static boolean ready;
    private static String notice = "";

    private RecipeStore() { }

    public static void start() { ready = true; }

    public static void clear() {
        // Pending file writes are flushed before the caches are dropped, so the next load after
        // start rereads current files.
        NbtFiles.flush();
        DATA.clear();
        FAILED.clear();
        ready = false;
        notice = "";
    }

    private static void notify(String key) { notice = key; }

    /** Returns and clears the most recent persistence/validation notice. */
    public static String takeNotice() {
        String out = notice;
        notice = "";
        return out;
    }

    private static Path path(CraftKind kind) {
        if (CustomNpcs.Dir == null) throw new IllegalStateException("CustomNPCs world directory is not ready");
        return CustomNpcs.Dir.toPath().resolve(kind.id + "_recipes.dat");
    }

    private static NavigableMap<Integer, CustomRecipe> ensure(CraftKind kind) {
        // The empty map returned before start is not cached, so the first access after start still
        // loads the file.
        if (!ready) return Collections.emptyNavigableMap();
        NavigableMap<Integer, CustomRecipe> map = DATA.get(kind);
        if (map != null) return map;
        map = new TreeMap<>();
        try {
            NBTTagList list = NbtFiles.read(path(kind)).func_150295_c("Data", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.func_74745_c(); i++) {
                CustomRecipe recipe = CustomRecipe.fromNBT(kind, list.func_150305_b(i));
                // Entries with a negative id or failing valid are dropped; a later entry with the
                // same id replaces an earlier one.
                if (recipe.id >= 0 && recipe.valid()) map.put(recipe.id, recipe);
            }
        } catch (Exception error) {
            // The partial map is still cached below, so reads keep working while save and remove
            // skip this kind.
            FAILED.add(kind);
            CnpcPlus.LOGGER.error("Cannot load {} recipes; writes disabled to preserve the file", kind.id, error);
        }
        DATA.put(kind, map);
        return map;
    }

    /**
     * The list is new but holds the stored objects themselves in id order, whereas get returns a
     * copy.
     */
    public static List<CustomRecipe> list(CraftKind kind) { return new ArrayList<>(ensure(kind).values()); }

    public static CustomRecipe get(CraftKind kind, int id) {
        CustomRecipe recipe = ensure(kind).get(id);
        return recipe == null ? null : recipe.copy();
    }

    /** A negative {@code recipe.id} creates a new record. Unknown ids are never implicitly created. */
    public static CustomRecipe save(CustomRecipe recipe) {
        // ensure runs first so the file is loaded, and any load failure recorded, before the
        // checks.
        NavigableMap<Integer, CustomRecipe> map = ensure(recipe.kind);
        if (!ready) { notify("cnpcplus.recipe.error.notready"); return null; }
        if (FAILED.contains(recipe.kind)) { notify("cnpcplus.recipe.error.io"); return null; }
        if (!recipe.valid()) { notify("cnpcplus.recipe.error.invalid"); return null; }
        // New ids follow the highest id in use, e.g. ids 1, 4 and 7 give 8, and an empty map gives
        // 1.
        if (recipe.id < 0) recipe.id = map.isEmpty() ? 1 : map.lastKey() + 1;
        else if (!map.containsKey(recipe.id)) { notify("cnpcplus.recipe.error.stale"); return null; }
        // A copy is stored and the caller's object is returned with its assigned id, so later
        // edits to it do not change the store.
        map.put(recipe.id, recipe.copy());
        persist(recipe.kind);
        return recipe;
    }

    public static void remove(CraftKind kind, int id) {
        NavigableMap<Integer, CustomRecipe> map = ensure(kind);
        // Before start, for a failed kind, or for an unknown id nothing is removed or written.
        if (ready && !FAILED.contains(kind) && map.remove(id) != null) persist(kind);
    }

    private static void persist(CraftKind kind) {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        // Every recipe of the kind is written with toNBT(true), so the file always holds the whole
        // map.
        for (CustomRecipe recipe : ensure(kind).values()) list.func_74742_a(recipe.toNBT(true));
        tag.func_74782_a("Data", list);
        tag.func_74768_a("Version", 1);
        NbtFiles.write(path(kind), tag);
    }
}
