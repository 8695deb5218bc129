// Stand-in for the host class noppes.npcs.items.ItemScripted, written from this project's calls, not the host's code.
package noppes.npcs.items;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import noppes.npcs.api.wrapper.ItemScriptedWrapper;

public class ItemScripted extends Item {
    private static final Map<ItemStack, ItemScriptedWrapper> WRAPPERS = new WeakHashMap<>();

    // One wrapper per stack, so its script state lasts as long as the stack.
    public static ItemScriptedWrapper GetWrapper(ItemStack stack) {
        synchronized (WRAPPERS) {
            ItemScriptedWrapper wrapper = WRAPPERS.get(stack);
            if (wrapper == null) WRAPPERS.put(stack, wrapper = new ItemScriptedWrapper(stack));
            return wrapper;
        }
    }
}
