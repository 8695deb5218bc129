// Stand-in for the host class net.minecraftforge.fml.common.Loader, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private final List<ModContainer> mods = new ArrayList<>();

    public static Loader instance() {
        return INSTANCE;
    }

    public List<ModContainer> getModList() {
        return mods;
    }

    public static boolean isModLoaded(String modid) {
        return INSTANCE.mods.stream().anyMatch(mod -> mod.getModId().equals(modid));
    }
}
