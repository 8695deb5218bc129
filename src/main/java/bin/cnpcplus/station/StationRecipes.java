/*
 * Keeps one server recipe catalogue per station kind, loaded lazily from the world save and
 * written back whole by persist, plus client-side lists used on a remote world. Lookups go through
 * list, which picks the client or the server side. catalogue loads only after start and until the
 * next clear. A kind whose file failed to read is marked so persist won't overwrite that file.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.data.NbtFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;

/** Isolated recipe catalogues and runtime matching for the non-crafting stations. */
public final class StationRecipes {
    public static final String[] KINDS = { "grindstone", "brewing", "campfire" };
    /**
     * Cached catalogues keyed by kind, each sorted by recipe id.
     */
    private static final Map<Integer, NavigableMap<Integer, StationRecipe>> SERVER = new HashMap<>();
    public static final Map<Integer, List<StationRecipe>> CLIENT = new HashMap<>();
    /**
     * Kinds whose file could not be read; persist refuses to write these.
     */
    private static final Set<Integer> FAILED = new HashSet<>();
    private static boolean ready;

    private StationRecipes() { }

    public static void start() { ready = true; }
    /**
     * Pending writes are flushed before the caches are dropped, and catalogue stays empty until
     * start is called again.
     */
    public static void clear() { NbtFiles.flush(); SERVER.clear(); FAILED.clear(); ready = false; }

    private static Path path(int kind) {
        return CustomNpcs.getWorldSaveDirectory().toPath()
                .resolve("data/cnpcplus/recipes/" + KINDS[kind] + "/recipes.dat");
    }

    public static NavigableMap<Integer, StationRecipe> catalogue(int kind) {
        // Before start an empty map is returned, and nothing is loaded or cached.
        if (!ready) return Collections.emptyNavigableMap();
        return SERVER.computeIfAbsent(kind, key -> {
            NavigableMap<Integer, StationRecipe> map = new TreeMap<>();
            // A missing file gives an empty catalogue, which is cached the same way as a loaded
            // one.
            if (!Files.exists(path(key))) return map;
            try {
                NBTTagList list = NbtFiles.read(path(key)).func_150295_c("Recipes", Constants.NBT.TAG_COMPOUND);
                for (int i = 0; i < list.func_74745_c(); i++) {
                    StationRecipe recipe = StationRecipe.read(list.func_150305_b(i));
                    // Entries with a negative id or with empty editor slots for this kind are
                    // skipped without notice.
                    if (recipe.id >= 0 && recipe.valid(key)) map.put(recipe.id, recipe);
                }
            } catch (IOException | IllegalArgumentException error) {
                // Whatever was read before the error stays cached, and the FAILED mark blocks
                // saving over the file.
                FAILED.add(key);
                CnpcPlus.LOGGER.error("Cannot read {} recipes; original file retained", KINDS[key], error);
            }
            return map;
        });
    }

    public static void persist(int kind) throws IOException {
        if (FAILED.contains(kind)) throw new IOException("Recipe catalogue could not be read");
        NBTTagCompound tag = new NBTTagCompound(); NBTTagList list = new NBTTagList();
        // Every recipe is written with its items, and the whole catalogue replaces the file each
        // time.
        for (StationRecipe recipe : catalogue(kind).values()) list.func_74742_a(recipe.save(true));
        tag.func_74782_a("Recipes", list);
        NbtFiles.writeNow(path(kind), tag);
    }

    public static Collection<StationRecipe> list(int kind, boolean client) {
        return client ? CLIENT.getOrDefault(kind, Collections.emptyList())
                : catalogue(kind).values();
    }

    public static StationRecipe find(int kind, ItemStack[] inputs, EntityPlayer player) {
        // Client lists are used only when the player's world is remote, and a null player uses the
        // server catalogue. The first recipe whose inputs and availability both match wins, in id
        // order on the server.
        for (StationRecipe recipe : list(kind, player != null && player.field_70170_p.field_72995_K))
            if (recipe.matchesInputs(inputs)
                    && RecipeAvailability.allows(recipe.availability, player)) return recipe;
        return null;
    }

    public static boolean hasMatch(int kind, ItemStack[] inputs) {
        // Unlike find, this ignores availability and always reads the server catalogue.
        for (StationRecipe recipe : catalogue(kind).values())
            if (recipe.matchesInputs(inputs)) return true;
        return false;
    }

    public static boolean accepts(int kind, int slot, ItemStack stack, boolean client) {
        for (StationRecipe recipe : list(kind, client))
            for (int i = 0; i < (recipe.shapeless && slot < (kind == 1 ? 3 : 2)
                    ? (kind == 1 ? 3 : 2) : 1); i++) {
                int expected = recipe.shapeless && slot < (kind == 1 ? 3 : 2)
                        ? i : slot;
                if (!recipe.inputs[expected].func_190926_b()
                        && stack.func_77973_b() == recipe.inputs[expected].func_77973_b()) return true;
            }
        return false;
    }
}
