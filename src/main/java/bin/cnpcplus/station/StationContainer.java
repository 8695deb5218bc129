/*
 * Backs the station recipe editor, placing up to seven ghost slots for the recipe being edited
 * above the player's main inventory and hotbar. Clicking a ghost slot stores a copy of the cursor
 * stack and moves no items. select and readSlots move data between those slots and the working
 * recipe that the packet handler saves.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.smelting.SmeltingPermissions;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** Station recipe editor container: ghost input/output slots above the player inventory. */
public final class StationContainer extends Container {
    /**
     * Kind indexes StationRecipes.KINDS (0 grindstone, 1 brewing, 2 campfire) and decides which
     * ghost slots exist.
     */
    public final int kind;
    /**
     * Container slot numbers below this are ghost slots, and the ones above it are the player's
     * inventory.
     */
    public final int recipeSlots;
    public StationRecipe recipe = new StationRecipe();
    public final InventoryBasic definitions = new InventoryBasic("Recipe", false, 7);

    public StationContainer(EntityPlayer player, int kind) {
        this.kind = kind;
        // Inventory indices 0-3 are inputs and 4-6 are outputs. Kind 0 shows inputs 0 and 1 plus
        // output 4, and any other kind besides 1 shows one input and one output.
        if (kind == 0) {
            define(0, 49, 39); define(1, 49, 60); define(4, 129, 54);
        } else if (kind == 1) {
            define(0, 15, 68); define(1, 38, 75); define(2, 61, 68); define(3, 38, 41);
            define(4, 110, 68); define(5, 133, 75); define(6, 156, 68);
        } else {
            define(0, 56, 62); define(4, 116, 62);
        }
        recipeSlots = this.field_75151_b.size();
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                func_75146_a(new Slot(player.field_71071_by, 9 + row * 9 + col,
                        8 + col * 18, 113 + row * 18));
        for (int col = 0; col < 9; col++)
            func_75146_a(new Slot(player.field_71071_by, col, 8 + col * 18, 171));
    }

    private void define(int index, int x, int y) {
        // These slots refuse both taking and placing, so normal click handling can't move real
        // items through them; only the click override below writes to them.
        func_75146_a(new Slot(definitions, index, x, y) {
            @Override public boolean func_82869_a(EntityPlayer player) { return false; }
            @Override public boolean func_75214_a(ItemStack stack) { return false; }
        });
    }

    /** Mirrors a recipe into the editor inventory. */
    public void select(StationRecipe data) {
        // The save/read round trip gives the editor its own copy, so edits never touch the
        // catalogue entry. Passing null starts a fresh unsaved recipe with id -1.
        recipe = data == null ? new StationRecipe() : StationRecipe.read(data.save(true));
        for (int i = 0; i < 7; i++)
            definitions.func_70299_a(i, (i < 4 ? recipe.inputs[i] : recipe.outputs[i - 4]).func_77946_l());
        func_75142_b();
    }

    /** Copies all editor slots into a recipe, including empty slots. */
    public void readSlots(StationRecipe data) {
        for (int i = 0; i < 4; i++) data.inputs[i] = definitions.func_70301_a(i).func_77946_l();
        for (int i = 0; i < 3; i++) data.outputs[i] = definitions.func_70301_a(4 + i).func_77946_l();
    }

    @Override
    public ItemStack func_184996_a(int slot, int button, ClickType type, EntityPlayer player) {
        if (slot >= 0 && slot < recipeSlots) {
            // Server-side clicks need edit permission, while client-side clicks are applied
            // locally; any click type other than a plain pickup is ignored.
            if (type != ClickType.PICKUP
                    || (!player.field_70170_p.field_72995_K && !SmeltingPermissions.canEdit(player)))
                return ItemStack.field_190927_a;
            ItemStack copy = player.field_71071_by.func_70445_o().func_77946_l();
            // The cursor stack is copied, not taken. A right click stores one item, other buttons
            // store the whole count capped at the max stack size, and an empty cursor clears the
            // slot.
            if (!copy.func_190926_b())
                copy.func_190920_e(button == 1 ? 1 : Math.min(copy.func_190916_E(), copy.func_77976_d()));
            // The slot number and the inventory index differ: for example, kind 0 container slot 2
            // writes definitions index 4.
            definitions.func_70299_a(func_75139_a(slot).getSlotIndex(), copy);
            func_75142_b();
            return ItemStack.field_190927_a;
        }
        return super.func_184996_a(slot, button, type, player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // Shift-click transfers do nothing for any slot.
        return ItemStack.field_190927_a;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // On the server the editor stays open only while the player keeps edit permission.
        return player.field_70170_p.field_72995_K || SmeltingPermissions.canEdit(player);
    }
}
