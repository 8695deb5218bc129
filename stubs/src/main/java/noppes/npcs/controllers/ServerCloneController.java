// Stand-in for the host class noppes.npcs.controllers.ServerCloneController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.CustomNpcs;
import noppes.npcs.util.NBTJsonUtil;

/** Stored clones per tab, kept as getDir()/<tab>/<name>.json and in memory. */
public class ServerCloneController {
    public static ServerCloneController Instance = new ServerCloneController();

    private final Map<Integer, Map<String, NBTTagCompound>> clones = new HashMap<>();

    public File getDir() {
        File world = CustomNpcs.getWorldSaveDirectory();
        if (world == null) return null;
        File dir = new File(world, "clones");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private Map<String, NBTTagCompound> tab(int tab) {
        return clones.computeIfAbsent(tab, t -> new HashMap<>());
    }

    private File file(int tab, String name) {
        File dir = getDir();
        return dir == null ? null : new File(new File(dir, Integer.toString(tab)), name + ".json");
    }

    /** A copy of the stored clone, or null when there is none. */
    public NBTTagCompound getCloneData(EntityPlayer player, String name, int tab) {
        NBTTagCompound compound = tab(tab).get(name);
        if (compound == null) {
            File file = file(tab, name);
            if (file == null || !file.exists()) return null;
            try {
                compound = NBTJsonUtil.LoadFile(file);
            } catch (Exception e) {
                return null;
            }
            tab(tab).put(name, compound);
        }
        return compound.func_74737_b();
    }

    public List<String> getClones(int tab) {
        TreeSet<String> names = new TreeSet<>(tab(tab).keySet());
        File dir = getDir();
        File[] files = dir == null ? null : new File(dir, Integer.toString(tab)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".json")) names.add(file.getName().substring(0, file.getName().length() - 5));
            }
        }
        return new ArrayList<>(names);
    }

    public String addClone(NBTTagCompound compound, String name, int tab) {
        cleanTags(compound);
        saveClone(tab, name, compound);
        return name;
    }

    public void saveClone(int tab, String name, NBTTagCompound compound) {
        tab(tab).put(name, compound.func_74737_b());
        File file = file(tab, name);
        if (file == null) return;
        file.getParentFile().mkdirs();
        try {
            NBTJsonUtil.SaveFile(file, compound);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Drops the keys that tie the tag to one living entity, so each spawn is a new entity. */
    public void cleanTags(NBTTagCompound compound) {
        compound.func_82580_o("UUIDMost");
        compound.func_82580_o("UUIDLeast");
    }
}
