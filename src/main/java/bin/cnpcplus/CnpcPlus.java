package bin.cnpcplus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import bin.cnpcplus.command.CommandCnpcPlus;
import bin.cnpcplus.config.CnpcPlusConfig;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * The mod's start: Forge constructs it and calls its lifecycle handlers, which create and join
 * the config, the network channel, the event handlers, the command and the stores.
 */
@Mod(modid = CnpcPlus.MODID, name = "CNPC Plus", version = "4.2.0", dependencies = "required-after:customnpcs")
public class CnpcPlus {
    public static final String MODID = "cnpcplus";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    @Mod.Instance(MODID)
    public static CnpcPlus instance;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        CnpcPlusConfig.load(event.getSuggestedConfigurationFile());
        CraftingViewNetwork.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandCnpcPlus());
    }
}
