// Stand-in for the host class net.minecraft.creativetab.CreativeTabs, written from this project's calls, not the host's code.
package net.minecraft.creativetab;

import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    public static final CreativeTabs field_78031_c = new CreativeTabs("decorations") {
        @Override
        public ItemStack func_78016_d() {
            return ItemStack.field_190927_a;
        }
    };

    public CreativeTabs(String label) {
    }

    public abstract ItemStack func_78016_d();
}
