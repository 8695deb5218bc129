// Stand-in for the host class noppes.npcs.api.item.IItemStack, written from this project's calls, not the host's code.
package noppes.npcs.api.item;

import net.minecraft.item.ItemStack;

public interface IItemStack {
    ItemStack getMCItemStack();
}
