package bin.cnpcplus.shader;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.shader.client.ClientShaders;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Server-to-client shader command carried as NBT. */
public final class ShaderPacket implements IMessage {
    /**
     * Null until fromBytes runs, or set by the sending constructor.
     */
    private NBTTagCompound data;

    /**
     * The network layer needs a no-argument constructor to create the message before fromBytes
     * fills it.
     */
    public ShaderPacket() {
    }

    public ShaderPacket(NBTTagCompound data) {
        this.data = data;
    }

    /** Sends one command to the given player. */
    public static void send(EntityPlayerMP player, NBTTagCompound data) {
        // Goes out on the crafting-view channel, so Handler has to be registered on that same
        // channel.
        CraftingViewNetwork.CHANNEL.sendTo(new ShaderPacket(data), player);
    }

    /** Writes one NBT command. */
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
    }

    /** Reads one NBT command for the client handler. */
    public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
        // Rejected here so the client handler never receives a null command.
        if (data == null) {
            throw new IllegalArgumentException("Missing shader state");
        }
    }

    /** Hands the command to the client shaders on the client main thread. */
    public static final class Handler implements IMessageHandler<ShaderPacket, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(ShaderPacket msg, MessageContext ctx) {
            // Returning null sends no reply to the server.
            Minecraft.func_71410_x().func_152344_a(
                    () -> ClientShaders.accept(msg.data));
            return null;
        }
    }
}
