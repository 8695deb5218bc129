/*
 * Looks an item up by name under the cnpcplustest namespace in the Forge item registry and
 * registers a plain Item the first time it is asked for. Every later call with the same name
 * returns that same object.
 */
package bin.cnpcplus.crafting;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Items of the crafting tests, each registered once under its own name so stacks survive NBT. */
public final class TestItems {
    private TestItems() {
    }

    /**
     * synchronized so two callers cannot both miss the lookup and register the same key twice.
     */
    public static synchronized Item item(String name) {
        ResourceLocation key = new ResourceLocation("cnpcplustest", name);
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (item == null) {
            item = new Item().setRegistryName(key);
            ForgeRegistries.ITEMS.register(item);
        }
        return item;
    }

    public static ItemStack stack(String name, int count) {
        return new ItemStack(item(name), count);
    }
}
