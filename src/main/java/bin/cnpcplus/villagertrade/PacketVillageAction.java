/*
 * Sends a villager trade request from the client to the server. It carries an action code, the
 * container's window id, a selected value and an NBT payload. The handler runs each request on the
 * server thread. OPEN_EDIT opens the edit view for the player's currently edited NPC. Every other
 * action needs the player's open VillagerContainer with a matching window id. SELECT only moves
 * the selection, while ADD, REMOVE and SETTINGS need an editing container. They take a copy of the
 * list from TradeStore, change it, save it and reselect.
 */
package bin.cnpcplus.villagertrade;

import bin.cnpcplus.smelting.SmeltingGuiOpener;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.entity.EntityNPCInterface;

public final class PacketVillageAction implements IMessage {
	/**
	 * The field write order in toBytes must match the read order in fromBytes.
	 */
	public static final int OPEN_EDIT = 0, SELECT = 1, ADD = 2, REMOVE = 3, SETTINGS = 4;
	private int action, window, selected;
	/**
	 * After decoding, the payload can be null if a null tag was written, which is why handle
	 * checks it.
	 */
	private NBTTagCompound data = new NBTTagCompound();

	public PacketVillageAction() { }
	public PacketVillageAction(int action, int window, int selected, NBTTagCompound data) {
		this.action = action;
		this.window = window;
		this.selected = selected;
		this.data = data;
	}
	@Override public void toBytes(ByteBuf buf) {
		buf.writeInt(action);
		buf.writeInt(window);
		buf.writeInt(selected);
		ByteBufUtils.writeTag(buf, data);
	}
	@Override public void fromBytes(ByteBuf buf) {
		action = buf.readInt();
		window = buf.readInt();
		selected = buf.readInt();
		data = ByteBufUtils.readTag(buf);
	}

	public static final class Handler implements IMessageHandler<PacketVillageAction, IMessage> {
		@Override public IMessage onMessage(PacketVillageAction message, MessageContext context) {
			EntityPlayerMP player = context.getServerHandler().field_147369_b;
			// The handler itself runs on the network thread, so the work is queued onto the server
			// thread.
			player.func_71121_q().func_152344_a(() -> handle(message, player));
			return null;
		}

		private static void handle(PacketVillageAction message, EntityPlayerMP player) {
			// For OPEN_EDIT, selected carries the NPC's entity id rather than a trade index. The
			// NPC must also have the villager trader role, and the player must hold advanced NPC
			// permission.
			if (message.action == OPEN_EDIT) {
				EntityNPCInterface npc = NoppesUtilServer.getEditingNpc(player);
				if (npc != null && npc.func_145782_y() == message.selected && npc.roleInterface instanceof RoleVillagerTrader
						&& CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_ADVANCED))
					SmeltingGuiOpener.openVillager(player, npc, true);
				return;
			}
			// Drops requests aimed at a container other than the one the player currently has
			// open.
			if (!(player.field_71070_bA instanceof VillagerContainer) || player.field_71070_bA.field_75152_c != message.window) return;
			VillagerContainer container = (VillagerContainer) player.field_71070_bA;
			if (!container.func_75145_c(player)) return;
			if (message.action == SELECT) { container.select(message.selected); return; }
			// A null payload blocks editing actions even when they do not read it.
			if (!container.editing || message.data == null) return;
			List<TradeData> trades = TradeStore.list(container.role.tradeListId);
			// The 64-row cap matches TradeStore, which loads at most 64 rows and refuses to save
			// more.
			if (message.action == ADD && trades.size() < 64) {
				trades.add(new TradeData());
				TradeStore.save(container.role.tradeListId, trades);
				container.select(trades.size() - 1);
			} else if (message.action == REMOVE && container.selected >= 0 && container.selected < trades.size() && container.selected == message.selected) {
				trades.remove(container.selected);
				TradeStore.save(container.role.tradeListId, trades);
				container.select(Math.min(container.selected, trades.size() - 1));
			} else if (message.action == SETTINGS && container.selected >= 0 && container.selected < trades.size() && container.selected == message.selected) {
				TradeData trade = trades.get(container.selected);
				trade.limit = message.data.func_74767_n("LimitOn");
				trade.nameOnly = message.data.func_74767_n("NameOnly");
				// Clamps to the same 1 to 10000 range as TradeData.fromNBT.
				trade.limitCount = Math.max(1, Math.min(10000, message.data.func_74762_e("LimitCount")));
				double seconds = message.data.func_74769_h("Refresh");
				// A non-finite value becomes 0, and other values are clamped to 0 to 99999
				// seconds.
				trade.refreshSeconds = Double.isFinite(seconds) ? Math.max(0d, Math.min(99999d, seconds)) : 0;
				// Turning the limit off clears the counters. Turning it on lets refresh arm or
				// expire the timer under the new settings.
				if (!trade.limit) { trade.uses = 0; trade.resetAt = 0; } else trade.refresh(System.currentTimeMillis());
				TradeStore.saveRow(container.role.tradeListId, container.selected, trade);
				container.sync();
			}
		}
	}
}
