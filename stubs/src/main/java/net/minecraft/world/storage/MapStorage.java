// Stand-in for the host class net.minecraft.world.storage.MapStorage, written from this project's calls, not the host's code.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

// Keeps saved data by name, and reads/writes <folder>/<name>.dat (compressed, data under "data").
public class MapStorage {
    private final File folder;
    protected Map<String, WorldSavedData> field_75749_b = new HashMap<>();

    public MapStorage(File folder) {
        this.folder = folder;
    }

    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String name) {
        WorldSavedData data = field_75749_b.get(name);
        if (data != null) return data;
        File file = folder == null ? null : new File(folder, name + ".dat");
        if (file != null && file.exists()) {
            try {
                // An instantiation failure leaves this method as a RuntimeException. In Minecraft,
                // an outer catch prints it and the method goes on.
                data = clazz.getConstructor(String.class).newInstance(name);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to instantiate " + clazz, e);
            }
            try (InputStream in = new FileInputStream(file)) {
                data.func_76184_a(CompressedStreamTools.func_74796_a(in).func_74775_l("data"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            field_75749_b.put(name, data);
        }
        return data;
    }

    /**
     * A null data object is stored here without a check. Minecraft throws a RuntimeException for
     * null data.
     */
    public void func_75745_a(String name, WorldSavedData data) {
        field_75749_b.put(name, data);
    }

    public void func_75744_a() {
        for (WorldSavedData data : field_75749_b.values()) {
            if (data.func_76188_b()) {
                func_75747_a(data);
                data.func_76186_a(false);
            }
        }
    }

    private void func_75747_a(WorldSavedData data) {
        if (folder == null) return;
        folder.mkdirs();
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
        try (OutputStream out = new FileOutputStream(new File(folder, data.field_76190_i + ".dat"))) {
            CompressedStreamTools.func_74799_a(root, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
