/*
 * Holds the furnace recipes as a static list that is loaded lazily. Nothing is visible until start
 * sets the ready flag. The first list call after that reads the save file once and caches the
 * result. clear drops both the cache and the flag, so the next start and list reload from disk.
 */
package bin.cnpcplus.smelting;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.data.NbtFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;

/**
 * The custom furnace recipes, kept in the world save as the station catalogues are:
 * data/cnpcplus/recipes/furnace/recipes.dat, a "Recipes" list.
 */
public final class SmeltingRecipeRegistry {
    /** Loaded on the first list after start; null until then. */
    private static List<SmeltingRecipeData> recipes;
    /**
     * False before start and after clear; list then returns an empty list and leaves the cache
     * untouched.
     */
    private static boolean ready;

    private SmeltingRecipeRegistry() { }

    public static void start() { ready = true; }

    /** Drops the loaded list; list is empty until start runs again. */
    public static void clear() { recipes = null; ready = false; }

    private static Path path() {
        return CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/recipes/furnace/recipes.dat");
    }

    public static Iterable<SmeltingRecipeData> list() {
        if (!ready) return Collections.emptyList();
        if (recipes != null) return recipes;
        // The list is cached before the file is read, so a missing or unreadable file is not
        // retried until clear.
        recipes = new ArrayList<>();
        if (!Files.exists(path())) return recipes;
        try {
            // A Recipes key of another type, or no Recipes key at all, reads as an empty list.
            NBTTagList list = NbtFiles.read(path()).func_150295_c("Recipes", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.func_74745_c(); i++) {
                SmeltingRecipeData recipe = SmeltingRecipeData.read(list.func_150305_b(i));
                // Entries with a negative id, or without an input or output, are dropped on load.
                if (recipe.id >= 0 && !recipe.input.func_190926_b() && !recipe.output.func_190926_b()) recipes.add(recipe);
            }
        } catch (IOException | IllegalArgumentException error) {
            // Entries read before the failure stay in the list.
            CnpcPlus.LOGGER.error("Cannot read furnace recipes", error);
        }
        return recipes;
    }
}
