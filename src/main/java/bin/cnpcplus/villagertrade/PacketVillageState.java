/*
 * Carries a server-to-client snapshot of a villager container: the window id, the selected index
 * and every trade as NBT under "Trades". send builds the snapshot from the container's trade list
 * and sends it on the CraftingViewNetwork channel. On the client, the handler passes it to
 * VillagerScreen.receive on the main thread.
 */
package bin.cnpcplus.villagertrade;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.villagertrade.client.VillagerScreen;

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

public final class PacketVillageState implements IMessage {
	public int window, selected;
	public NBTTagCompound data = new NBTTagCompound();

	public static void send(VillagerContainer container, EntityPlayerMP player) {
		PacketVillageState message = new PacketVillageState();
		message.window = container.field_75152_c;
		message.selected = container.selected;
		NBTTagList list = new NBTTagList();
		for (TradeData trade : container.trades) list.func_74742_a(trade.toNBT());
		message.data.func_74782_a("Trades", list);
		CraftingViewNetwork.CHANNEL.sendTo(message, player);
	}

	/**
	 * The write order here must match the read order in fromBytes.
	 */
	@Override public void toBytes(ByteBuf buf) { buf.writeInt(window); buf.writeInt(selected); ByteBufUtils.writeTag(buf, data); }
	@Override public void fromBytes(ByteBuf buf) { window = buf.readInt(); selected = buf.readInt(); data = ByteBufUtils.readTag(buf); }

	public static final class Handler implements IMessageHandler<PacketVillageState, IMessage> {
		/**
		 * The method exists only on the client side, because it touches Minecraft and
		 * VillagerScreen.
		 */
		@SideOnly(Side.CLIENT)
		@Override public IMessage onMessage(PacketVillageState message, MessageContext context) {
			// Messages arrive on the network thread, so the screen update is queued onto the
			// client thread.
			Minecraft.func_71410_x().func_152344_a(() -> VillagerScreen.receive(message));
			return null;
		}
	}
}
