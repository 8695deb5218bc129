// Stand-in for the host class net.minecraft.item.ItemBlock, written from this project's calls, not the host's code.
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        field_150939_a = block;
        // Mapped on construction here; Forge links block and item when the item is registered.
        synchronized (BLOCK_TO_ITEM) {
            BLOCK_TO_ITEM.put(block, this);
        }
    }

    public Block func_179223_d() {
        return field_150939_a;
    }
}
