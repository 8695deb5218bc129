/*
 * Sends each station type's recipe catalogue from the server to clients, one recipe per message. A
 * sync first sends an empty tag, which makes the client replace that type's list with a new empty
 * one, then one message per recipe, to one player or to everyone. The client handler runs on the
 * main client thread, where the reset and each added recipe change the shared client recipe map.
 * All three types are pushed to each player at login.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class StationCataloguePacket implements IMessage {

    private int type;

    private NBTTagCompound data;


    /**
     * Public no-argument constructor, used when a received message is built before its bytes are
     * read.
     */
    public StationCataloguePacket() {
    }

    private StationCataloguePacket(int type, StationRecipe recipe) {
        this.type = type;

        // A null recipe becomes the empty tag that the client treats as a reset.
        data = recipe == null ? new NBTTagCompound() : recipe.save(true);
    }


    public static void sync(int type, EntityPlayerMP target) {
        final List<StationCataloguePacket> packets = new ArrayList<>();
        // An empty tag first tells the client to reset its list for this type
        packets.add(new StationCataloguePacket(type, null));

        for (StationRecipe recipe : StationRecipes.catalogue(type).values()) {
            packets.add(new StationCataloguePacket(type, recipe));
        }

        for (StationCataloguePacket packet : packets) {
            // A null target broadcasts to every connected player.
            if (target == null) {
                CraftingViewNetwork.CHANNEL.sendToAll(packet);
            } else {
                CraftingViewNetwork.CHANNEL.sendTo(packet, target);
            }
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(type);

        ByteBufUtils.writeTag(buffer, data);
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        type = buffer.readInt();

        data = ByteBufUtils.readTag(buffer);

        // Only types 0 to 2 are accepted, matching the three types synced at login; anything else
        // fails the decode with an exception.
        if (type < 0 || type > 2 || data == null) {
            throw new IllegalArgumentException("Invalid station catalogue");
        }
    }

    public static final class Handler implements IMessageHandler<StationCataloguePacket, IMessage> {

        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(final StationCataloguePacket message, MessageContext context) {
            // Queued onto the client main thread, so the shared client map is not changed from the
            // network thread.
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (message.data.func_82582_d()) {
                    StationRecipes.CLIENT.put(message.type, new ArrayList<>());
                } else {
                    // Creates the list when no reset came first for this type, then appends the
                    // decoded recipe.
                    StationRecipes.CLIENT.computeIfAbsent(message.type, key -> new ArrayList<>()).add(StationRecipe.read(message.data));
                }
            });

            return null;
        }

    }


    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players get the catalogue.
        if (event.player instanceof EntityPlayerMP) {
            for (int type = 0; type < 3; type++) {
                sync(type, (EntityPlayerMP) event.player);
            }
        }
    }

}
