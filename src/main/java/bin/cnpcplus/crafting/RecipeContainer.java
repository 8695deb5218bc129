/*
 * Builds the designer's slot grid: one slot per entry of kind.slots backed by a private inventory,
 * followed by the 27 main and 9 hotbar slots of the player inventory. A click on a definition slot
 * stores a copy of the cursor stack, or clears the slot, instead of moving items; on the server
 * this needs SmeltingPermissions.canEdit. select loads a recipe into the slots and readSlots
 * copies the slots back into a CustomRecipe, so the two bracket an edit.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.smelting.SmeltingPermissions;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** Slot grid for the definition designer. Slots are set from a copy of the cursor stack and never
 * consume an inventory item; shift-click moves nothing. */
public final class RecipeContainer extends Container {
    public final CraftKind kind;
    public CustomRecipe recipe;
    /** inputs followed by the result, in the same order as {@code kind.slots}. */
    private final InventoryBasic definitions;

    public RecipeContainer(EntityPlayer player, CraftKind kind) {
        this.kind = kind;
        recipe = new CustomRecipe(kind);
        // Sized from kind.slots, while select and readSlots index it with kind.inputKeys.length
        // inputs followed by one result.
        definitions = new InventoryBasic("Recipe", false, kind.slots.length);
        for (int i = 0; i < kind.slots.length; i++)
            func_75146_a(new Slot(definitions, i, kind.slots[i][0], kind.slots[i][1]) {
                public boolean func_82869_a(EntityPlayer player) { return false; }
                public boolean func_75214_a(ItemStack stack) { return false; }
            });
        // Player slots follow the definition slots; inventory indexes 9 to 35 fill three rows of
        // 18-pixel cells from y 113, e.g. x 2, y 1 gives index 20 at (44, 131), and hotbar indexes
        // 0 to 8 sit at y 171.
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 9; x++)
                func_75146_a(new Slot(player.field_71071_by, 9 + y * 9 + x, 8 + x * 18, 113 + y * 18));
        for (int x = 0; x < 9; x++) func_75146_a(new Slot(player.field_71071_by, x, 8 + x * 18, 171));
    }

    /** Replaces the server definition and lets framework synchronization refill every read-only slot. */
    public void select(CustomRecipe recipe) {
        // A null recipe resets to a fresh CustomRecipe; otherwise a copy is kept, so slot edits
        // never reach the caller's object.
        this.recipe = recipe == null ? new CustomRecipe(kind) : recipe.copy();
        for (int i = 0; i < kind.inputKeys.length; i++)
            definitions.func_70299_a(i, this.recipe.inputs[i].func_77946_l());
        definitions.func_70299_a(kind.inputKeys.length, this.recipe.result.func_77946_l());
        func_75142_b();
    }

    /**
     * The result index comes from data.inputs.length, not from kind, and each stored stack is a
     * copy.
     */
    public void readSlots(CustomRecipe data) {
        for (int i = 0; i < data.inputs.length; i++)
            data.inputs[i] = definitions.func_70301_a(i).func_77946_l();
        data.result = definitions.func_70301_a(data.inputs.length).func_77946_l();
    }

    @Override
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickType, EntityPlayer player) {
        // Negative ids and player inventory slots use the default click handling.
        if (slotId < 0 || slotId >= kind.slots.length)
            return super.func_184996_a(slotId, dragType, clickType, player);
        // Only plain pickup clicks edit; the client applies them without the permission check.
        if (clickType != ClickType.PICKUP || !(player.field_70170_p.field_72995_K || SmeltingPermissions.canEdit(player)))
            return ItemStack.field_190927_a;
        ItemStack cursor = player.field_71071_by.func_70445_o();
        if (cursor.func_190926_b()) definitions.func_70299_a(slotId, ItemStack.field_190927_a);
        else {
            ItemStack item = cursor.func_77946_l();
            // dragType 1 stores a single item; any other click stores the cursor count capped at
            // 64, e.g. a cursor of 16 stores 16.
            item.func_190920_e(dragType == 1 ? 1 : Math.min(64, item.func_190916_E()));
            definitions.func_70299_a(slotId, item);
        }
        func_75142_b();
        return ItemStack.field_190927_a;
    }

    public ItemStack func_82846_b(EntityPlayer player, int slot) { return ItemStack.field_190927_a; }
    public boolean func_75145_c(EntityPlayer player) { return player.field_70170_p.field_72995_K || SmeltingPermissions.canEdit(player); }
}
