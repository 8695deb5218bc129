// Stand-in for the host class net.minecraft.init.Items, written from this project's calls, not the host's code.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Items {
    public static final Item field_151035_b = item("iron_pickaxe");
    public static final Item field_151030_Z = item("iron_chestplate");
    public static final Item field_151137_ax = item("redstone");
    public static final Item field_151126_ay = item("snowball");
    public static final Item field_151122_aG = item("book");
    public static final Item field_151123_aH = item("slime_ball");
    public static final Item field_151079_bi = item("ender_pearl");
    public static final Item field_151065_br = item("blaze_powder");
    public static final Item field_151067_bt = item("brewing_stand");
    public static final Item field_151061_bv = item("ender_eye");
    public static final Item field_151134_bR = item("enchanted_book");
    public static final Item field_151057_cb = item("name_tag");
    public static final Item field_151096_cd = item("record_13");

    private static Item item(String name) {
        // Every item here is a plain Item; the host gives many of these, such as the pickaxe,
        // chestplate and snowball, their own item classes.
        Item item = new Item();
        item.setRegistryName("minecraft", name);
        ForgeRegistries.ITEMS.register(item);
        return item;
    }
}
