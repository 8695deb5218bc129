/*
 * Implements an NPC role that stores only the id of a TradeStore trade list, saving it under
 * "TradeListId". On interaction on the server side, it opens the villager screen in trading mode
 * rather than edit mode.
 */
package bin.cnpcplus.villagertrade;

import bin.cnpcplus.smelting.SmeltingGuiOpener;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleInterface;

public final class RoleVillagerTrader extends RoleInterface {
	public int tradeListId;

	public RoleVillagerTrader(EntityNPCInterface npc) { super(npc); }

	/**
	 * Only the server calls TradeStore. A list owned by another UUID, such as one from a copied
	 * NPC, is replaced by a new id holding a copy of its trades. On the client, the stored id is
	 * returned unchanged.
	 */
	public int ensureId() {
		if (!npc.field_70170_p.field_72995_K) tradeListId = TradeStore.ensure(tradeListId, npc.func_110124_au());
		return tradeListId;
	}

	public NBTTagCompound writeToNBT(NBTTagCompound tag) {
		tag.func_74768_a("TradeListId", tradeListId);
		return tag;
	}
	@Override public void readFromNBT(NBTTagCompound tag) {
		// Type 99 accepts any numeric tag. A negative id is stored as 0, so the next ensureId
		// allocates a new list.
		if (tag.func_150297_b("TradeListId", 99)) tradeListId = Math.max(0, tag.func_74762_e("TradeListId"));
	}
	public int getType() { return 8; }
	public void interact(EntityPlayer player) {
		if (player instanceof EntityPlayerMP && !npc.field_70170_p.field_72995_K)
			SmeltingGuiOpener.openVillager((EntityPlayerMP) player, npc, false);
	}
}
