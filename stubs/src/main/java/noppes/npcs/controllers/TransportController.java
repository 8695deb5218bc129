// Stand-in for the host class noppes.npcs.controllers.TransportController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.data.TransportCategory;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTransporter;

/** Transport categories and locations, kept in the world's transport.dat. */
public class TransportController {
    private static TransportController instance;

    private HashMap<Integer, TransportLocation> locations = new HashMap<>();
    public HashMap<Integer, TransportCategory> categories = new HashMap<>();
    /** How many times the categories were saved. */
    public int saveCount = 0;

    public static synchronized TransportController getInstance() {
        if (instance == null) {
            instance = new TransportController();
            instance.loadCategories();
        }
        return instance;
    }

    private File file() {
        File dir = CustomNpcs.getWorldSaveDirectory();
        return dir == null ? null : new File(dir, "transport.dat");
    }

    private void loadCategories() {
        File file = file();
        if (file == null || !file.exists()) return;
        try (FileInputStream in = new FileInputStream(file)) {
            NBTTagList list = CompressedStreamTools.func_74796_a(in).func_150295_c("NPCTransportCategories", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.func_74745_c(); i++) {
                TransportCategory category = new TransportCategory();
                category.readNBT(list.func_150305_b(i));
                categories.put(category.id, category);
                locations.putAll(category.locations);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void saveCategories() {
        saveCount++;
        NBTTagList list = new NBTTagList();
        for (TransportCategory category : categories.values()) {
            NBTTagCompound compound = new NBTTagCompound();
            category.writeNBT(compound);
            list.func_74742_a(compound);
        }
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74782_a("NPCTransportCategories", list);
        File file = file();
        if (file == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(compound, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public TransportLocation getTransport(int id) {
        return locations.get(id);
    }

    public TransportLocation getTransport(String name) {
        for (TransportLocation location : locations.values()) {
            if (location.name.equals(name)) return location;
        }
        return null;
    }

    private int nextLocationId() {
        int id = 0;
        for (int key : locations.keySet()) id = Math.max(id, key + 1);
        return id;
    }

    public void setLocation(TransportLocation location) {
        if (locations.containsKey(location.id)) {
            for (TransportCategory category : categories.values()) category.locations.remove(location.id);
        }
        locations.put(location.id, location);
        location.category.locations.put(location.id, location);
    }

    /** Stores the location sent for a transporter NPC in the category, giving it an id when new. */
    public TransportLocation saveLocation(int categoryId, NBTTagCompound compound, EntityPlayerMP player, EntityNPCInterface npc) {
        TransportCategory category = categories.get(categoryId);
        if (category == null) return null;
        TransportLocation location = new TransportLocation();
        location.readNBT(compound);
        location.category = category;
        if (location.id < 0 || !locations.containsKey(location.id)) location.id = nextLocationId();
        TransportLocation previous = locations.get(location.id);
        if (previous != null && previous.category != null && previous.category != category) previous.category.locations.remove(location.id);
        locations.put(location.id, location);
        category.locations.put(location.id, location);
        if (npc != null && npc.roleInterface instanceof RoleTransporter) ((RoleTransporter) npc.roleInterface).transportId = location.id;
        saveCategories();
        return location;
    }

    public TransportLocation removeLocation(int id) {
        TransportLocation location = locations.remove(id);
        if (location == null) return null;
        if (location.category != null) location.category.locations.remove(id);
        saveCategories();
        return location;
    }
}
