/*
 * Carries station messages in both directions. The client sends open, select, new, save and delete
 * requests with a window id and a recipe tag, and the server answers with a sync message that the
 * open station screen takes in. The server handler checks edit permission, then checks the packet
 * against the player's open editor window and kind. It applies the action to the container and to
 * the on-disk catalogue, and replies with a sync except where it returns early.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.smelting.SmeltingGuiOpener;
import bin.cnpcplus.smelting.SmeltingPermissions;
import bin.cnpcplus.smelting.SmeltingRecipeData;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.NavigableMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Opens station UIs and transports live recipe edits/selection. */
public final class StationPacket implements IMessage {
    /**
     * Action codes used here are 0 open, 1 select, 2 new, 3 save, 4 delete and 5 for the
     * server-to-client sync; the handler ignores any other code.
     */
    public int action;
    public int kind;
    /**
     * Window id of the editor container, so packets aimed at an earlier window are dropped.
     */
    public int window;
    public NBTTagCompound data;

    public StationPacket() { }

    public StationPacket(int action, int kind, int window, NBTTagCompound data) {
        this.action = action; this.kind = kind; this.window = window; this.data = data;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(action); buf.writeInt(kind); buf.writeInt(window);
        ByteBufUtils.writeTag(buf, data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readInt(); kind = buf.readInt(); window = buf.readInt();
        data = ByteBufUtils.readTag(buf);
        // This rejects kinds that can't index KINDS and a missing tag. The action value isn't
        // checked until the handler runs.
        if (kind < 0 || kind > 2 || data == null)
            throw new IllegalArgumentException("Invalid station packet");
    }

    public static void sync(EntityPlayerMP player, StationContainer container, String notice, int result) {
        // Items are left out because the ghost slots reach the client through container sync. The
        // tag carries the recipe fields, an id/name list of the whole catalogue, a notice key and
        // a result code (1 saved, 2 removed, -1 error, 0 otherwise).
        NBTTagCompound tag = container.recipe.save(false);
        NBTTagList entries = new NBTTagList();
        for (StationRecipe r : StationRecipes.catalogue(container.kind).values()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Id", r.id); entry.func_74778_a("Name", r.name);
            entries.func_74742_a(entry);
        }
        tag.func_74782_a("Recipes", entries);
        tag.func_74778_a("Notice", notice);
        tag.func_74768_a("Result", result);
        CraftingViewNetwork.CHANNEL.sendTo(new StationPacket(5, container.kind,
                container.field_75152_c, tag), player);
    }

    public static final class Handler implements IMessageHandler<StationPacket, IMessage> {
        @Override
        public IMessage onMessage(final StationPacket msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The work is queued onto the server thread, so none of the code below runs on the
            // network thread.
            player.func_71121_q().func_152344_a(() -> {
                if (!SmeltingPermissions.canEdit(player)) return;
                if (msg.action == 0) {
                    SmeltingGuiOpener.openStation(player, msg.kind);
                    return;
                }
                // The open container must be a station editor with the packet's window id and
                // kind, or the packet is dropped without a reply.
                if (!(player.field_71070_bA instanceof StationContainer)
                        || player.field_71070_bA.field_75152_c != msg.window) return;
                StationContainer container = (StationContainer) player.field_71070_bA;
                if (container.kind != msg.kind) return;
                int id = msg.data.func_74762_e("Id");
                int result = 0;
                String notice = "";
                NavigableMap<Integer, StationRecipe> catalogue = StationRecipes.catalogue(msg.kind);
                try {
                    // An unknown id gives null, which selects a fresh unsaved recipe.
                    if (msg.action == 1) container.select(catalogue.get(id));
                    else if (msg.action == 2) {
                        // A new recipe keeps the name the screen sent.
                        container.select(null);
                        container.recipe.name = SmeltingRecipeData.clampName(msg.data.func_74779_i("Name"));
                    } else if (msg.action == 3) {
                        // A save must target the recipe currently in the editor, and a saved id
                        // must still exist, so a recipe removed in the meantime can't come back
                        // under its old id.
                        if (id != container.recipe.id || (id >= 0 && !catalogue.containsKey(id))) return;
                        StationRecipe recipe = StationRecipe.read(msg.data);
                        // Recipe fields come from the packet, but items come from the server's
                        // ghost slots.
                        container.readSlots(recipe);
                        if (!recipe.valid(msg.kind)) {
                            sync(player, container, "cnpcplus.recipe.error.invalid", -1);
                            return;
                        }
                        if (recipe.id < 0)
                            recipe.id = catalogue.isEmpty() ? 1 : catalogue.lastKey() + 1;
                        StationRecipe previous = catalogue.put(recipe.id, recipe);
                        try { StationRecipes.persist(msg.kind); }
                        catch (IOException error) {
                            // If the write fails, the map is restored by re-adding the replaced
                            // entry or removing the new one, so memory matches disk. The error
                            // then goes to the outer catch.
                            if (previous == null) catalogue.remove(recipe.id);
                            else catalogue.put(previous.id, previous);
                            throw error;
                        }
                        container.select(recipe);
                        result = 1; notice = "cnpcplus.station.saved";
                        StationCataloguePacket.sync(msg.kind, null);
                    } else if (msg.action == 4) {
                        // Only a saved recipe that is open in this editor can be removed.
                        if (id < 0 || id != container.recipe.id) return;
                        StationRecipe old = catalogue.remove(id);
                        try { StationRecipes.persist(msg.kind); }
                        catch (IOException error) {
                            if (old != null) catalogue.put(id, old);
                            throw error;
                        }
                        container.select(null);
                        result = 2; notice = "cnpcplus.station.removed";
                        StationCataloguePacket.sync(msg.kind, null);
                    } else return;
                } catch (IOException | IllegalArgumentException error) {
                    // Write failures and malformed recipe data both end in an io error reply
                    // instead of escaping the task.
                    CnpcPlus.LOGGER.error("Station recipe edit failed for {}",
                            player.func_70005_c_(), error);
                    result = -1; notice = "cnpcplus.recipe.error.io";
                }
                sync(player, container, notice, result);
            });
            return null;
        }
    }

    public static final class ClientHandler implements IMessageHandler<StationPacket, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(final StationPacket msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // A sync reply is dropped when no station screen is open.
                if (Minecraft.func_71410_x().field_71462_r instanceof StationScreen)
                    ((StationScreen) Minecraft.func_71410_x().field_71462_r).accept(msg);
            });
            return null;
        }
    }
}
