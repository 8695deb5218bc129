// Stand-in for the host class net.minecraft.item.Item, written from this project's calls, not the host's code.
package net.minecraft.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;
import net.minecraftforge.registries.NamespacedWrapper;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    /** Name view of the Forge item registry. */
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new NamespacedWrapper<>(ForgeRegistries.ITEMS);
    static final Map<Block, Item> BLOCK_TO_ITEM = new IdentityHashMap<>();
    /** What an empty stack reports as its item; never registered. */
    static final Item AIR = new Item().setRegistryName("minecraft", "air");

    protected int field_77777_bU = 64;
    private int field_77699_b;
    private String field_77774_bZ;

    public Item() {
    }

    /** The item registered for the block (an ItemBlock), or the air item when it has none. */
    public static Item func_150898_a(Block block) {
        synchronized (BLOCK_TO_ITEM) {
            Item item = BLOCK_TO_ITEM.get(block);
            return item == null ? AIR : item;
        }
    }

    public static Item func_111206_d(String id) {
        // An unknown id gives air here, where Minecraft returns null, and numeric ids are not
        // tried.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        return item == null ? AIR : item;
    }

    public Item func_77625_d(int maxStackSize) {
        field_77777_bU = maxStackSize;
        return this;
    }

    public Item func_77656_e(int maxDamage) {
        field_77699_b = maxDamage;
        return this;
    }

    public int getMaxDamage(ItemStack stack) {
        return field_77699_b;
    }

    public int getItemStackLimit(ItemStack stack) {
        return field_77777_bU;
    }

    public Item func_77655_b(String name) {
        field_77774_bZ = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + field_77774_bZ;
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    public String func_77653_i(ItemStack stack) {
        // The key is returned untranslated, where Minecraft translates it before trimming.
        return (func_77667_c(stack) + ".name").trim();
    }

    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<ItemStack>(EnumActionResult.PASS, player.func_184586_b(hand));
    }
}
