// Stand-in for the host class noppes.npcs.client.controllers.ClientCloneController, written from this project's calls, not the host's code.
package noppes.npcs.client.controllers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class ClientCloneController {
    public static ClientCloneController Instance = new ClientCloneController();

    /**
     * Clones live only in memory in this stub; CustomNPCs keeps them in files.
     */
    private final Map<Integer, Map<String, NBTTagCompound>> tabs = new HashMap<>();

    public NBTTagCompound getCloneData(EntityPlayer player, String name, int tab) {
        Map<String, NBTTagCompound> clones = tabs.get(tab);
        return clones == null ? null : clones.get(name);
    }

    public List<String> getClones(int tab) {
        Map<String, NBTTagCompound> clones = tabs.get(tab);
        return clones == null ? new ArrayList<>() : new ArrayList<>(clones.keySet());
    }

    public void addClone(NBTTagCompound compound, String name, int tab) {
        tabs.computeIfAbsent(tab, k -> new LinkedHashMap<>()).put(name, compound);
    }
}
