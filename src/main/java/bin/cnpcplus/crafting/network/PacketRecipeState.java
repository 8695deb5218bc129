/*
 * Sends the server's view of a recipe editor to the client. The view holds the window id, the kind
 * ordinal, and the open recipe's NBT extended with an Entries list holding the Id and Name of each
 * stored recipe of that kind, plus a notice taken from RecipeStore. The client handler queues the
 * message for the client thread and hands it to RecipeClientState unless the tag failed to decode.
 */
package bin.cnpcplus.crafting.network;

import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.crafting.client.RecipeClientState;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import io.netty.buffer.ByteBuf;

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

public final class PacketRecipeState implements IMessage {
    public int window;
    public int kind;
    public NBTTagCompound data = new NBTTagCompound();
    /**
     * Never null on the wire: toBytes writes an empty string in its place.
     */
    public String notice = "";

    public static void send(EntityPlayerMP player, RecipeContainer container) {
        PacketRecipeState message = new PacketRecipeState();
        message.window = container.field_75152_c;
        message.kind = container.kind.ordinal();
        // The recipe tag is extended with Entries below, so the client receives the current recipe
        // and the full list in one tag.
        message.data = container.recipe.toNBT(false);
        message.notice = RecipeStore.takeNotice();
        NBTTagList entries = new NBTTagList();
        for (CustomRecipe recipe : RecipeStore.list(container.kind)) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Id", recipe.id);
            entry.func_74778_a("Name", recipe.name);
            entries.func_74742_a(entry);
        }
        message.data.func_74782_a("Entries", entries);
        CraftingViewNetwork.CHANNEL.sendTo(message, player);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(window);
        buf.writeInt(kind);
        ByteBufUtils.writeTag(buf, data);
        ByteBufUtils.writeUTF8String(buf, notice == null ? "" : notice);
    }

    /**
     * Reads in the same order toBytes writes; the tag may decode as null, which the handler checks
     * before use.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
        window = buf.readInt();
        kind = buf.readInt();
        data = ByteBufUtils.readTag(buf);
        notice = ByteBufUtils.readUTF8String(buf);
    }

    public static final class Handler implements IMessageHandler<PacketRecipeState, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketRecipeState message, MessageContext context) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (message.data == null) return;
                RecipeClientState.accept(message);
            });
            return null;
        }
    }
}
