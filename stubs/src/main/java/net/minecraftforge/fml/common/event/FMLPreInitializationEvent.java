// Stand-in for the host class net.minecraftforge.fml.common.event.FMLPreInitializationEvent, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.event;

import java.io.File;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.discovery.ASMDataTable;
import net.minecraftforge.fml.relauncher.Side;

public class FMLPreInitializationEvent {
    private final File configDir;
    private final String modid;
    private final ASMDataTable asmData;

    public FMLPreInitializationEvent(File configDir, String modid, ASMDataTable asmData) {
        this.configDir = configDir;
        this.modid = modid;
        this.asmData = asmData;
    }

    public File getModConfigurationDirectory() {
        return configDir;
    }

    public File getSuggestedConfigurationFile() {
        return new File(configDir, modid + ".cfg");
    }

    public ASMDataTable getAsmData() {
        return asmData;
    }

    public Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }
}
