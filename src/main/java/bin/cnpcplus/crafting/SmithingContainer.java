/*
 * Runs a three-input smithing screen for a SmithingTable block. Each input change reruns
 * func_75130_a, which scans the smithing recipes in id order, skips those the owner may not use,
 * puts a copy of the first match's result in the output and remembers the recipe with its slot
 * mapping. Taking the result consumes the matched input counts while taking is set, so the
 * per-slot change calls are ignored, then rematches once. Slots 0 to 2 are inputs, 3 is the result
 * and 4 to 39 the player inventory; pushSlots resends slots 0 to 3 to the owner whenever they
 * differ from what was last sent.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketSetSlot;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class SmithingContainer extends Container {
    private static final int INPUT_COUNT = 3;
    private final InventoryCrafting input = new InventoryCrafting(this, INPUT_COUNT, 1);
    private final InventoryCraftResult output = new InventoryCraftResult();
    private final World world;
    private final BlockPos pos;
    private final EntityPlayer owner;
    /**
     * Last stacks sent for slots 0 to 3, the three inputs plus the result.
     */
    private final ItemStack[] pushed = {ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a,
        ItemStack.field_190927_a};
    /**
     * Set while the inputs are being reduced, making func_75130_a return early until all three are
     * done.
     */
    private boolean taking;
    /**
     * Set together with matchedSlots by the last scan; null when nothing matched, which leaves the
     * output empty.
     */
    private CustomRecipe matchedRecipe;
    private int[] matchedSlots;

    public SmithingContainer(EntityPlayer player, final BlockPos pos) {
        world = player.field_70170_p;
        this.pos = pos;
        owner = player;
        for (int i = 0; i < INPUT_COUNT; i++) func_75146_a(new Slot(input, i, 8 + i * 18, 48));
        func_75146_a(new Slot(output, 0, 98, 48) {
            public boolean func_75214_a(ItemStack stack) { return false; }
            public boolean func_82869_a(EntityPlayer player) {
                // The client allows taking any present result; the server also needs a current
                // match that the player may use.
                return func_75216_d() && (world.field_72995_K ||
                    matchedRecipe != null && RecipeAvailability.allows(matchedRecipe.availability, player));
            }
            public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
                if (!world.field_72995_K) {
                    // The id is read before rematching can replace matchedRecipe.
                    int recipeId = matchedRecipe.id;
                    taking = true;
                    try {
                        for (int i = 0; i < INPUT_COUNT; i++)
                            input.func_70298_a(i, matchedRecipe.inputs[matchedSlots[i]].func_190916_E());
                    } finally {
                        taking = false;
                    }
                    world.func_175718_b(1030, pos, 0);
                    // A single rematch after all reductions, since the per-slot changes were
                    // ignored while taking was set.
                    func_75130_a(input);
                    ItemProductionEvents.post(player, stack, CraftStation.SMITHING, pos,
                        stack.func_190916_E(), Integer.toString(recipeId));
                    // Slot 3 is sent even when it equals the last pushed stack, because after a
                    // take the client's copy may differ, e.g. when the rematched result equals the
                    // previous one.
                    pushSlots(true);
                }
                return stack;
            }
        });
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 9; x++)
                func_75146_a(new Slot(player.field_71071_by, 9 + y * 9 + x, 8 + x * 18, 84 + y * 18));
        for (int x = 0; x < 9; x++)
            func_75146_a(new Slot(player.field_71071_by, x, 8 + x * 18, 142));
    }

    public void func_75130_a(IInventory inventory) {
        // Client calls and calls during a take leave the output as it is.
        if (world == null || world.field_72995_K || taking) return;
        ItemStack result = ItemStack.field_190927_a;
        matchedRecipe = null;
        for (CustomRecipe recipe : RecipeStore.list(CraftKind.SMITHING)) {
            if (!RecipeAvailability.allows(recipe.availability, owner)) continue;
            int[] slots = CustomRecipe.matchSlots(new ItemStack[]{
                input.func_70301_a(0), input.func_70301_a(1), input.func_70301_a(2) },
                recipe.inputs, recipe.nameOnly, recipe.shapeless, false);
            if (slots != null) {
                matchedSlots = slots;
                matchedRecipe = recipe;
                result = recipe.result.func_77946_l();
                break;
            }
        }
        // When no recipe matched, the empty stack clears the output.
        output.func_70299_a(0, result);
        func_75142_b();
    }

    public boolean func_75145_c(EntityPlayer player) {
        return world.func_180495_p(pos).func_177230_c() == SmithingTable.TABLE && player.func_174818_b(pos) <= 64.0D;
    }

    public void func_75142_b() {
        super.func_75142_b();
        // Runs after the default synchronization so the input and result slots are also pushed
        // directly to the owner.
        pushSlots();
    }

    /** Sends the input and result slots to the owner whenever they differ from what was last sent. */
    private void pushSlots() { pushSlots(false); }

    private void pushSlots(boolean forceResult) {
        if (!(owner instanceof EntityPlayerMP)) return;
        EntityPlayerMP mp = (EntityPlayerMP) owner;
        for (int i = 0; i < pushed.length && i < field_75151_b.size(); i++) {
            ItemStack now = func_75139_a(i).func_75211_c();
            boolean force = forceResult && i == 3;
            // Both the remembered and the sent stack are copies, so later changes to the slot
            // cannot alter them.
            if (force || !same(now, pushed[i])) {
                pushed[i] = now.func_77946_l();
                mp.field_71135_a.func_147359_a(new SPacketSetSlot(field_75152_c, i, now.func_77946_l()));
            }
        }
    }

    private static boolean same(ItemStack first, ItemStack second) {
        // Two empty stacks count as the same and an empty stack never matches a non-empty one;
        // otherwise both ItemStack comparisons must hold.
        if (first.func_190926_b() || second.func_190926_b()) return first.func_190926_b() && second.func_190926_b();
        return ItemStack.func_77989_b(first, second) && ItemStack.func_77970_a(first, second);
    }

    /** Returns the input items to the player when the screen closes. */
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (!world.field_72995_K) func_193327_a(player, world, input);
    }

    /** Shift-clicking the result only moves it when the whole stack fits into the player inventory. */
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = func_75139_a(index);
        if (slot == null || !slot.func_75216_d()) return ItemStack.field_190927_a;
        ItemStack original = slot.func_75211_c().func_77946_l();
        ItemStack stack = slot.func_75211_c();
        // Room is counted across slots 4 onward: an empty slot adds the smaller of its limit and
        // the stack's maximum, a matching partial stack adds what it lacks, e.g. 10 of a
        // 64-maximum item adds 54.
        if (index == 3) {
            if (!slot.func_82869_a(player)) return ItemStack.field_190927_a;
            int space = 0;
            for (int i = 4; i < field_75151_b.size(); i++) {
                Slot target = field_75151_b.get(i);
                ItemStack current = target.func_75211_c();
                if (current.func_190926_b()) space += Math.min(target.func_75219_a(), stack.func_77976_d());
                else if (ItemStack.func_179545_c(current, stack)
                        && ItemStack.func_77970_a(current, stack))
                    space += Math.max(0, Math.min(target.func_75219_a(), stack.func_77976_d()) - current.func_190916_E());
            }
            // Returns empty, leaving the result in place, when room falls short or the merge into
            // slots 4 to 39 fails.
            if (space < stack.func_190916_E() || !func_75135_a(stack, 4, 40, true)) return ItemStack.field_190927_a;
            // The slot is emptied before func_190901_a so the take handler consumes inputs and
            // rematches into an empty output; original is passed because the merge has already
            // used up stack.
            slot.func_75215_d(ItemStack.field_190927_a);
            slot.func_190901_a(player, original);
        } else if (index < 3) {
            // An input stack is merged into the player inventory; any remainder stays in its slot.
            if (!func_75135_a(stack, 4, 40, false)) return ItemStack.field_190927_a;
            if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a); else slot.func_75218_e();
        } else {
            // A player inventory stack is merged into the three input slots, which then rematch
            // through the input change handling.
            if (!func_75135_a(stack, 0, INPUT_COUNT, false)) return ItemStack.field_190927_a;
            if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a); else slot.func_75218_e();
        }
        return original;
    }
}
