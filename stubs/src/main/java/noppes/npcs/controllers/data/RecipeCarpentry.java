// Stand-in for the host class noppes.npcs.controllers.data.RecipeCarpentry, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/** A shaped recipe placed anywhere in a square crafting grid. */
public class RecipeCarpentry extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    public int id = -1;
    public String name = "";
    public boolean isGlobal = false;
    public boolean ignoreDamage = false;
    public boolean ignoreNBT = false;
    public Availability availability = new Availability();
    /** Width, height, row-major ingredients and output, under the shaped-recipe names the project reads. */
    public final int field_77576_b;
    public final int field_77577_c;
    public final NonNullList<Ingredient> field_77574_d;
    private final ItemStack output;

    public RecipeCarpentry(int width, int height, NonNullList<Ingredient> ingredients, ItemStack output) {
        this.field_77576_b = width;
        this.field_77577_c = height;
        this.field_77574_d = ingredients;
        this.output = output;
    }

    public ItemStack func_77571_b() {
        return output;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        int size = (int) Math.round(Math.sqrt(inv.func_70302_i_()));
        for (int x = 0; x + field_77576_b <= size; x++) {
            for (int y = 0; y + field_77577_c <= size; y++) {
                if (matchesAt(inv, size, x, y)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(InventoryCrafting inv, int size, int dx, int dy) {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int rx = x - dx, ry = y - dy;
                ItemStack[] wanted = rx >= 0 && ry >= 0 && rx < field_77576_b && ry < field_77577_c
                        ? field_77574_d.get(rx + ry * field_77576_b).func_193365_a() : new ItemStack[0];
                ItemStack held = inv.func_70301_a(x + y * size);
                if (wanted.length == 0) {
                    if (!held.func_190926_b()) return false;
                    continue;
                }
                boolean any = false;
                for (ItemStack stack : wanted) any |= same(stack, held);
                if (!any) return false;
            }
        }
        return true;
    }

    private boolean same(ItemStack wanted, ItemStack held) {
        if (held.func_190926_b() || held.func_77973_b() != wanted.func_77973_b()) return false;
        if (!ignoreDamage && held.func_77952_i() != wanted.func_77952_i()) return false;
        return ignoreNBT || ItemStack.func_77970_a(held, wanted);
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return output.func_77946_l();
    }
}
