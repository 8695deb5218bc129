/*
 * Hooks the mod into Forge's lifecycle. Pre-init loads the config and registers the network
 * channel, the GUI handler, the campfire tile and the script docs. Init puts handler classes and
 * objects on the Forge event bus. Server start registers the command and starts the recipe stores.
 * Server stop shuts down the script tools and clears every static store. Nearly all state lives in
 * static fields of the classes called here, so the stop handler is what keeps one server's data
 * out of the next server started in the same process. The config loads first because its getters
 * give defaults until then.
 */
package bin.cnpcplus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import bin.cnpcplus.clone.CloneEditorNetwork;
import bin.cnpcplus.command.CommandCnpcPlus;
import bin.cnpcplus.config.CnpcPlusConfig;
import bin.cnpcplus.crafting.DropCrafting;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.crafting.network.PacketRecipeUpload;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.data.NpcExternalData;
import bin.cnpcplus.fx.FxEngine;
import bin.cnpcplus.playerdata.PlayerDataPersistence;
import bin.cnpcplus.quest.QuestDamageLedger;
import bin.cnpcplus.quest.QuestProductionProgress;
import bin.cnpcplus.quest.QuestRegionRecorder;
import bin.cnpcplus.respawn.RespawnClock;
import bin.cnpcplus.script.ScriptApiDocs;
import bin.cnpcplus.script.ScriptRuntimeHost;
import bin.cnpcplus.script.tools.ScriptAsync;
import bin.cnpcplus.script.tools.ScriptCooldowns;
import bin.cnpcplus.script.tools.ScriptDebug;
import bin.cnpcplus.script.tools.ScriptEvents;
import bin.cnpcplus.script.tools.ScriptScheduler;
import bin.cnpcplus.script.tools.ScriptScope;
import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.smelting.CnpcPlusGuiHandler;
import bin.cnpcplus.smelting.SmeltingRecipeRegistry;
import bin.cnpcplus.station.CampfireTile;
import bin.cnpcplus.station.StationRecipes;
import bin.cnpcplus.transport.TransportImages;
import bin.cnpcplus.villagertrade.TradeStore;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * The mod's start: Forge constructs it and calls its lifecycle handlers, which create and join
 * the config, the network channel, the GUI handler, the event handlers without a subscriber
 * annotation, the tile entities, the command and the stores.
 */
@Mod(modid = CnpcPlus.MODID, name = "CNPCPlus", version = "4.2.0", dependencies = "required-after:customnpcs")
public class CnpcPlus {
    /**
     * Also the namespace of the campfire tile's resource location and the logger's name.
     */
    public static final String MODID = "cnpcplus";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    /**
     * Set by Forge to the one mod object it builds; the GUI handler below is registered against
     * that object.
     */
    @Mod.Instance(MODID)
    public static CnpcPlus instance;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        CnpcPlusConfig.load(event.getSuggestedConfigurationFile());
        // CHANNEL stays null until this runs, so no message may be sent before pre-init reaches
        // this line.
        CraftingViewNetwork.init();
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new CnpcPlusGuiHandler());
        GameRegistry.registerTileEntity(CampfireTile.class, new ResourceLocation(MODID, "campfire"));
        // Hands the annotation data from Forge's mod scan to the script API docs.
        ScriptApiDocs.discover(event.getAsmData());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Registering a Class subscribes its static handlers, while the objects registered below,
        // including QuestDamageLedger.INSTANCE, subscribe their instance handlers.
        MinecraftForge.EVENT_BUS.register(RespawnClock.class);
        MinecraftForge.EVENT_BUS.register(ShaderController.class);
        MinecraftForge.EVENT_BUS.register(FxEngine.class);
        MinecraftForge.EVENT_BUS.register(DropCrafting.class);
        MinecraftForge.EVENT_BUS.register(PacketRecipeUpload.class);
        MinecraftForge.EVENT_BUS.register(TransportImages.class);
        MinecraftForge.EVENT_BUS.register(QuestRegionRecorder.class);
        MinecraftForge.EVENT_BUS.register(QuestDamageLedger.INSTANCE);
        MinecraftForge.EVENT_BUS.register(new QuestProductionProgress());
        MinecraftForge.EVENT_BUS.register(new PlayerDataPersistence());
        ScriptEvents.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandCnpcPlus());
        // Each store started here has a matching clear in serverStopping, so every server start
        // builds them anew.
        RecipeStore.start();
        StationRecipes.start();
        SmeltingRecipeRegistry.start();
        // The recorder is reset both here and on stop, so a new server starts with an empty
        // recorder.
        QuestRegionRecorder.reset();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Stops the script runtime and its tools, then empties every static store, so a later
        // server in the same process, as in single player, starts without the last world's data.
        ScriptRuntimeHost.releaseAll();
        ScriptScheduler.stop();
        ScriptAsync.stop();
        ScriptCooldowns.stop();
        ScriptDebug.stop();
        ScriptScope.stop();
        RespawnClock.clear();
        NpcExternalData.clear();
        ShaderController.stopServer();
        FxEngine.clear();
        CloneEditorNetwork.clearSessions();
        RecipeStore.clear();
        StationRecipes.clear();
        SmeltingRecipeRegistry.clear();
        TradeStore.clear();
        DropCrafting.clear();
        PacketRecipeUpload.clear();
        TransportImages.clear();
        QuestRegionRecorder.reset();
    }
}
