/*
 * Holds one trade row: two input stacks, an output stack, and usage-limit state. toNBT and fromNBT
 * round-trip every field, and fromNBT clamps counts and times on the way in. refresh drives the
 * cooldown that clears uses once a limited trade is used up.
 */
package bin.cnpcplus.villagertrade;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class TradeData {
	public ItemStack a = ItemStack.field_190927_a, b = ItemStack.field_190927_a, output = ItemStack.field_190927_a;
	public boolean limit, nameOnly;
	public int limitCount = 1, uses, maxUses = 16, xp = 2;
	public double refreshSeconds;
	public float priceMultiplier = 0.05f;
	public long resetAt;

	public NBTTagCompound toNBT() {
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74782_a("A", a.func_77955_b(new NBTTagCompound()));
		tag.func_74782_a("B", b.func_77955_b(new NBTTagCompound()));
		tag.func_74782_a("O", output.func_77955_b(new NBTTagCompound()));
		tag.func_74757_a("LimitOn", limit);
		tag.func_74757_a("NameOnly", nameOnly);
		tag.func_74768_a("LimitCount", limitCount);
		tag.func_74768_a("Uses", uses);
		tag.func_74768_a("MaxUses", maxUses);
		tag.func_74768_a("XP", xp);
		tag.func_74780_a("Refresh", refreshSeconds);
		tag.func_74776_a("Mult", priceMultiplier);
		tag.func_74772_a("LimitResetAt", resetAt);
		return tag;
	}

	public static TradeData fromNBT(NBTTagCompound tag) {
		TradeData trade = new TradeData();
		trade.a = stack(tag, "A");
		trade.b = stack(tag, "B");
		trade.output = stack(tag, "O");
		trade.limit = tag.func_74767_n("LimitOn");
		trade.nameOnly = tag.func_74767_n("NameOnly");
		trade.limitCount = Math.max(1, Math.min(10000, tag.func_74762_e("LimitCount")));
		trade.uses = Math.max(0, tag.func_74762_e("Uses"));
		// A missing MaxUses falls back to 16, while a stored value is raised to at least 1.
		trade.maxUses = tag.func_150297_b("MaxUses", 99) ? Math.max(1, tag.func_74762_e("MaxUses")) : 16;
		trade.xp = Math.max(0, tag.func_74762_e("XP"));
		trade.refreshSeconds = tag.func_74769_h("Refresh");
		if (!Double.isFinite(trade.refreshSeconds)) trade.refreshSeconds = 0d;
		trade.refreshSeconds = Math.max(0d, Math.min(99999d, trade.refreshSeconds));
		// The multiplier is not clamped, and a missing key reads as 0 rather than the 0.05
		// default.
		trade.priceMultiplier = tag.func_74760_g("Mult");
		trade.resetAt = Math.max(0L, tag.func_74763_f("LimitResetAt"));
		return trade;
	}

	private static ItemStack stack(NBTTagCompound tag, String key) {
		ItemStack stack = new ItemStack(tag.func_74775_l(key));
		// Stack sizes are capped at 64 when loaded.
		if (!stack.func_190926_b()) stack.func_190920_e(Math.min(64, stack.func_190916_E()));
		return stack;
	}

	/**
	 * Deep copies by going through NBT, which also reapplies every clamp.
	 */
	public TradeData copy() { return fromNBT(toNBT()); }

	/**
	 * Returns true only when it changes state. It does nothing unless the limit is on, uses has
	 * reached limitCount and refreshSeconds is positive. With refreshSeconds 30 and now 1000, the
	 * first call sets resetAt to 31000. Calls before 31000 return false, and a call at or after
	 * 31000 clears uses and resetAt.
	 */
	public boolean refresh(long now) {
		if (!limit || uses < limitCount || refreshSeconds <= 0) return false;
		if (resetAt == 0L) {
			resetAt = now + (long) (refreshSeconds * 1000.0);
			return true;
		}
		if (now < resetAt) return false;
		uses = 0;
		resetAt = 0L;
		return true;
	}
}
