// Stand-in for the host class noppes.npcs.api.wrapper.ItemStackWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.item.ItemStack;

import noppes.npcs.api.item.IItemStack;

public class ItemStackWrapper implements IItemStack {
    protected ItemStack item;

    public ItemStackWrapper(ItemStack item) {
        this.item = item;
    }

    @Override
    public ItemStack getMCItemStack() {
        return item;
    }
}
