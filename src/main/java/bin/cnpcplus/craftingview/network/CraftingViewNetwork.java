/*
 * Creates the cnpcplus SimpleNetworkWrapper and registers every message with a discriminator
 * counted up from 0. A message with a handler on each side is registered twice: the first call
 * passes id and only the second passes id++, so both registrations share one number. The order of
 * registrations is the wire format. Client and server must run this same sequence, and inserting
 * or moving a line shifts the id of every message after it. CloneEditorNetwork.register receives
 * the next free id and continues counting from there.
 */
package bin.cnpcplus.craftingview.network;

import bin.cnpcplus.bossbar.BossBarPacket;
import bin.cnpcplus.clone.CloneEditorNetwork;
import bin.cnpcplus.crafting.network.PacketRecipeAction;
import bin.cnpcplus.crafting.network.PacketRecipeState;
import bin.cnpcplus.crafting.network.PacketRecipeUpload;
import bin.cnpcplus.follower.network.PacketFollowerDismiss;
import bin.cnpcplus.quest.QuestRecipeCatalogPacket;
import bin.cnpcplus.shader.ShaderCatalogPacket;
import bin.cnpcplus.shader.ShaderPacket;
import bin.cnpcplus.spawner.PacketSpawnerAction;
import bin.cnpcplus.station.StationCataloguePacket;
import bin.cnpcplus.station.StationPacket;
import bin.cnpcplus.transport.PacketTransportImage;
import bin.cnpcplus.transport.PacketTransportMeta;
import bin.cnpcplus.villagertrade.PacketVillageAction;
import bin.cnpcplus.villagertrade.PacketVillageState;
import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.PacketWandPathSync;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The mod's one network channel. Every message is registered here at pre-init; a message that
 * goes both ways has one discriminator for both sides.
 */
public final class CraftingViewNetwork {
    /**
     * Null until init runs at pre-init; senders such as FollowerDismissButton use it directly.
     */
    public static SimpleNetworkWrapper CHANNEL;

    private CraftingViewNetwork() {
    }

    public static void init() {
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("cnpcplus");
        // Trace: PacketRecipeAction gets 0, PacketRecipeUpload 1, PacketRecipeState 2,
        // StationPacket 3 on both sides, and StationCataloguePacket 4.
        int id = 0;
        CHANNEL.registerMessage(PacketRecipeAction.Handler.class, PacketRecipeAction.class, id++, Side.SERVER);
        CHANNEL.registerMessage(PacketRecipeUpload.Handler.class, PacketRecipeUpload.class, id++, Side.SERVER);
        CHANNEL.registerMessage(PacketRecipeState.Handler.class, PacketRecipeState.class, id++, Side.CLIENT);
        // id is not incremented here, so the client handler on the next line reuses the same
        // discriminator.
        CHANNEL.registerMessage(StationPacket.Handler.class, StationPacket.class, id, Side.SERVER);
        CHANNEL.registerMessage(StationPacket.ClientHandler.class, StationPacket.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(StationCataloguePacket.Handler.class, StationCataloguePacket.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketVillageAction.Handler.class, PacketVillageAction.class, id++, Side.SERVER);
        CHANNEL.registerMessage(PacketVillageState.Handler.class, PacketVillageState.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(QuestRecipeCatalogPacket.Handler.class, QuestRecipeCatalogPacket.class, id, Side.SERVER);
        CHANNEL.registerMessage(QuestRecipeCatalogPacket.ClientHandler.class, QuestRecipeCatalogPacket.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(ShaderPacket.Handler.class, ShaderPacket.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(ShaderCatalogPacket.Handler.class, ShaderCatalogPacket.class, id++, Side.SERVER);
        CHANNEL.registerMessage(BossBarPacket.Handler.class, BossBarPacket.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketWandNpc.Handler.class, PacketWandNpc.class, id, Side.SERVER);
        CHANNEL.registerMessage(PacketWandNpc.ClientHandler.class, PacketWandNpc.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketWandPathSync.ClientHandler.class, PacketWandPathSync.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketSpawnerAction.Handler.class, PacketSpawnerAction.class, id++, Side.SERVER);
        CHANNEL.registerMessage(PacketTransportMeta.Handler.class, PacketTransportMeta.class, id, Side.SERVER);
        CHANNEL.registerMessage(PacketTransportMeta.ClientHandler.class, PacketTransportMeta.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketTransportImage.Handler.class, PacketTransportImage.class, id, Side.SERVER);
        CHANNEL.registerMessage(PacketTransportImage.ClientHandler.class, PacketTransportImage.class, id++, Side.CLIENT);
        CHANNEL.registerMessage(PacketFollowerDismiss.Handler.class, PacketFollowerDismiss.class, id++, Side.SERVER);
        // At this point id is 17, the first unused value, so CloneEditorNetwork's messages start
        // there and move if a registration is added above.
        CloneEditorNetwork.register(CHANNEL, id);
    }
}
