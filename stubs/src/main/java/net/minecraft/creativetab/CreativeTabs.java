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

    private static int count;
    private final int field_78033_n;

    /**
     * The label is dropped here; the host stores it as the tab's label.
     */
    public CreativeTabs(String label) {
        field_78033_n = count++;
    }

    // Six tabs a row: the column in its row, and whether it is in the top row.
    public int func_78020_k() {
        return field_78033_n % 6;
    }

    public boolean func_78023_l() {
        return field_78033_n % 12 < 6;
    }

    public abstract ItemStack func_78016_d();
}
