// Stand-in for the host class noppes.npcs.CustomNpcs, written from this project's calls, not the host's code.
package noppes.npcs;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class CustomNpcs {
    public static CustomNpcs instance = new CustomNpcs();
    public static CommonProxy proxy = new CommonProxy();
    public static MinecraftServer Server;
    /** The NPC mod's folder in the current world save; set together with the save folder. */
    public static File Dir;
    /** The world save folder chosen by the run; the host server sets it through setWorldSaveDirectory. */
    public static File WorldSaveFolder;
    public static boolean EnableScripting = true;
    public static boolean FreezeNPCs = false;
    public static boolean OpsOnly = false;

    public static void setWorldSaveDirectory(File worldFolder) {
        WorldSaveFolder = worldFolder;
        Dir = worldFolder == null ? null : getWorldSaveDirectory();
    }

    public static File getWorldSaveDirectory() {
        return getWorldSaveDirectory(null);
    }

    public static File getWorldSaveDirectory(String sub) {
        if (WorldSaveFolder == null) return null;
        File dir = new File(WorldSaveFolder, "customnpcs");
        if (sub != null) dir = new File(dir, sub);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
