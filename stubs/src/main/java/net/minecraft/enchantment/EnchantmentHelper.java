// Stand-in for the host class net.minecraft.enchantment.EnchantmentHelper, written from this project's calls, not the host's code.
package net.minecraft.enchantment;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnchantmentHelper {
    // Enchanted books keep theirs under "StoredEnchantments", other stacks under "ench".
    private static String key(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151134_bR ? "StoredEnchantments" : "ench";
    }

    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) return map;
        NBTTagList list = tag.func_150295_c(key(stack), 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            Enchantment enchantment = Enchantment.func_185262_c(entry.func_74765_d("id"));
            if (enchantment != null) map.put(enchantment, (int) entry.func_74765_d("lvl"));
        }
        return map;
    }

    public static void func_82782_a(Map<Enchantment, Integer> map, ItemStack stack) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Enchantment, Integer> e : map.entrySet()) {
            if (e.getKey() == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74777_a("id", (short) Enchantment.func_185258_b(e.getKey()));
            entry.func_74777_a("lvl", (short) e.getValue().intValue());
            list.func_74742_a(entry);
        }
        // For a book, this replaces the StoredEnchantments list outright, and an empty map removes
        // it. The host merges entries into the book's list, keeping the higher levels.
        String key = key(stack);
        if (list.func_82582_d()) {
            if (stack.func_77978_p() != null) stack.func_77978_p().func_82580_o(key);
        } else {
            if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p().func_74782_a(key, list);
        }
    }
}
