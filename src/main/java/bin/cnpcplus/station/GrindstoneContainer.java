/*
 * Runs a two-slot grindstone menu on the server, filling the output slot from either a matched
 * station recipe or vanilla-style disenchanting and repairing. Any change to the inputs goes
 * through the change handler, which sets the matched recipe, the disenchant XP and the output
 * stack. Taking the output, by click or shift-click, charges levels or drops XP orbs, consumes the
 * inputs and then recomputes the output. Slot indices are fixed: 0 and 1 are inputs, 2 is the
 * output, 3 to 29 the main inventory and 30 to 38 the hotbar.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketSetSlot;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class GrindstoneContainer extends Container {

    /**
     * A 2-by-1 crafting grid owned by this container, so each change to it calls back into the
     * change handler below.
     */
    private final InventoryCrafting input = new InventoryCrafting(this, 2, 1);
    private final InventoryCraftResult output = new InventoryCraftResult();

    private final EntityPlayer player;

    private final World world;

    private final BlockPos pos;

    /**
     * Recipe found by the last recompute, or null when the vanilla grinding path (or nothing)
     * produced the output.
     */
    private StationRecipe matched;

    /**
     * Set while the take handler consumes inputs, so the change handler ignores the intermediate
     * changes from each single-slot decrement.
     */
    private boolean taking;

    /**
     * Sum of minimum enchantability for each non-curse enchantment on the inputs, rebuilt on every
     * recompute and turned into XP orbs on take.
     */
    private int disenchantXp;


    public GrindstoneContainer(EntityPlayer player, final BlockPos pos) {
        this.player = player;
        this.world = player.field_70170_p;
        this.pos = pos;

        // Input slots 0 and 1, stacked vertically.
        this.func_75146_a(new Slot(input, 0, 0x31, 0x13));
        this.func_75146_a(new Slot(input, 1, 0x31, 0x28));

        // Output slot 2, which takes no insertions and decides take rules and costs itself.
        this.func_75146_a(new Slot(output, 0, 0x81, 0x22) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            // The client lets any stack be taken; the server allows vanilla output freely and
            // recipe output only when availability permits and the player is in creative or has at
            // least the recipe's level cost.
            @Override
            public boolean func_82869_a(EntityPlayer target) {
                return this.func_75216_d()
                        && (world.field_72995_K
                        || GrindstoneContainer.this.matched == null
                        || RecipeAvailability.allows(GrindstoneContainer.this.matched.availability, target)
                                && (target.field_71075_bZ.field_75098_d || target.field_71068_ca >= GrindstoneContainer.this.matched.experience));
            }

            @Override
            public ItemStack func_190901_a(EntityPlayer target, ItemStack stack) {
                // All side effects happen on the server only.
                if (world.field_72995_K) {
                    return stack;
                }

                final String recipeId = GrindstoneContainer.this.matched == null ? "vanilla" : Integer.toString(GrindstoneContainer.this.matched.id);

                if (GrindstoneContainer.this.matched != null) {
                    if (!target.field_71075_bZ.field_75098_d) {
                        target.func_82242_a(-GrindstoneContainer.this.matched.experience);
                    }
                } else if (disenchantXp > 0) {
                    // Pays back half the disenchant XP, rounded up, plus a random extra below that
                    // half, so 10 gives 5 plus 0 to 4, or 5 to 9 in total. disenchantXp above zero
                    // keeps the bound of nextInt at least 1.
                    int remaining = (GrindstoneContainer.this.disenchantXp + 1) / 2;

                    remaining += GrindstoneContainer.this.world.field_73012_v.nextInt(remaining);

                    // Splits the amount into standard orb sizes and spawns each orb at the block
                    // centre.
                    while (remaining > 0) {
                        final int xp = EntityXPOrb.func_70527_a(remaining);

                        remaining -= xp;

                        GrindstoneContainer.this.world.func_72838_d(new EntityXPOrb(GrindstoneContainer.this.world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, xp));
                    }

                }

                // For a recipe, maps each recipe input to the grid slot it matched, so the right
                // counts are taken from the right slot even when the inputs are swapped.
                final int[] mapping = GrindstoneContainer.this.matched == null ? null
                        : GrindstoneContainer.this.matched.matchSlots(new ItemStack[] { input.func_70301_a(0), input.func_70301_a(1) });

                // Vanilla grinding takes the whole stack, which the change handler limits to at
                // most one item per slot.
                final int top = matched == null ? GrindstoneContainer.this.input.func_70301_a(0).func_190916_E() : GrindstoneContainer.this.matched.inputs[mapping[0]].func_190916_E();

                final int bottom = matched == null ? input.func_70301_a(1).func_190916_E() : GrindstoneContainer.this.matched.inputs[mapping[1]].func_190916_E();

                GrindstoneContainer.this.taking = true;

                GrindstoneContainer.this.input.func_70298_a(0, top);
                GrindstoneContainer.this.input.func_70298_a(1, bottom);

                GrindstoneContainer.this.taking = false;

                GrindstoneContainer.this.world.func_184133_a(null, pos, SoundEvents.field_187698_i, SoundCategory.BLOCKS, 0.5F, 1.5F);

                // A single recompute after both decrements fills the output for whatever is left.
                GrindstoneContainer.this.func_75130_a(input);

                // Reports the production with the recipe id, or "vanilla" when no recipe matched.
                ItemProductionEvents.post(target, stack, CraftStation.GRINDSTONE, pos, stack.func_190916_E(), recipeId);

                ((EntityPlayerMP) target).field_71135_a.func_147359_a(new SPacketSetSlot(field_75152_c, 2, output.func_70301_a(0)));

                return stack;
            }

        });

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                this.func_75146_a(new Slot(player.field_71071_by, x + y * 9 + 9, 0x8 + x * 0x12, 0x54 + y * 0x12));
            }
        }

        for (int x = 0; x < 9; x++) {
            this.func_75146_a(new Slot(player.field_71071_by, x, 0x8 + x * 0x12, 0x8E));
        }
    }


    @Override
    public void func_75130_a(IInventory changed) {
        // world is null until the constructor body assigns it, so this also covers any call made
        // before then.
        if (world == null || world.field_72995_K || taking) {
            return;
        }

        final ItemStack top = input.func_70301_a(0);
        final ItemStack bottom = input.func_70301_a(1);

        final ItemStack[] inputs = { top, bottom };

        // A recipe match takes priority over vanilla grinding.
        matched = StationRecipes.find(0, inputs, player);

        disenchantXp = 0;

        ItemStack result = ItemStack.field_190927_a;

        if (matched != null) {
            result = matched.outputs[0].func_77946_l();
        } else if (!StationRecipes.hasMatch(0, inputs) && (!top.func_190926_b() || !bottom.func_190926_b()) && top.func_190916_E() <= 1 && bottom.func_190916_E() <= 1) {
            // Vanilla-style grinding: strip all non-curse enchantments, optionally repairing a matching pair
            final ItemStack single = top.func_190926_b() ? bottom : top;

            // Two items mean a repair; one item means plain disenchanting.
            final boolean combine = !top.func_190926_b() && !bottom.func_190926_b();

            // One item must carry enchantments or be an enchanted book; two must be the same
            // damageable item.
            final boolean valid = !combine && (!single.func_77986_q().func_82582_d() || single.func_77973_b() == Items.field_151134_bR)
                    || combine && top.func_77973_b() == bottom.func_77973_b() && top.func_77984_f();

            if (valid) {
                result = single.func_77946_l();

                final Map<Enchantment, Integer> curses = new HashMap<>();

                // Curses from both inputs are kept at their highest level; every other enchantment
                // only adds to the XP refund.
                for (ItemStack stack : inputs) {
                    for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.func_82781_a(stack).entrySet()) {
                        if (entry.getKey().func_190936_d()) {
                            curses.merge(entry.getKey(), entry.getValue(), Math::max);
                        } else {
                            disenchantXp += entry.getKey().func_77321_a(entry.getValue());
                        }
                    }
                }

                if (combine) {
                    final int max = result.func_77958_k();
                    // Remaining durability of both items plus a 5% bonus; with max 250 and damages
                    // 200 and 200 this is 50 + 50 + 12 = 112, giving damage 138, and any sum above
                    // max clamps to damage 0.
                    final int durability = max - top.func_77952_i() + max - bottom.func_77952_i() + max * 5 / 100;

                    result.func_77964_b(Math.max(0, max - durability));
                }

                // Clears both enchantment tags so only the kept curses are written back below.
                if (result.func_77942_o()) {
                    result.func_77978_p().func_82580_o("ench");
                    result.func_77978_p().func_82580_o("StoredEnchantments");
                }

                // An enchanted book left with no curses turns into a plain book that keeps a copy
                // of the remaining tag.
                if (result.func_77973_b() == Items.field_151134_bR && curses.isEmpty()) {
                    final ItemStack book = new ItemStack(Items.field_151122_aG);

                    if (result.func_77942_o()) {
                        book.func_77982_d(result.func_77978_p().func_74737_b());
                    }

                    result = book;
                }

                EnchantmentHelper.func_82782_a(curses, result);
            }
        }

        output.func_70299_a(0, result);

        func_75142_b();
    }

    @Override
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickType, EntityPlayer target) {
        // Recomputes right before the output slot is clicked, so the taken stack matches the
        // current inputs and recipe rules.
        if (!world.field_72995_K && slotId == 2) {
            func_75130_a(input);
        }

        return super.func_184996_a(slotId, dragType, clickType, target);
    }

    @Override
    public boolean func_75145_c(EntityPlayer target) {
        // Closes the menu once the block is no longer a grindstone or the player is beyond 8
        // blocks (64 squared distance).
        return world.func_180495_p(pos).func_177230_c() == StationBlocks.GRINDSTONE && target.func_174818_b(pos) <= 64;
    }

    @Override
    public boolean func_94530_a(ItemStack stack, Slot slot) {
        // Keeps double-click gathering from pulling items out of the output slot.
        return slot.field_75224_c != output;
    }

    @Override
    public void func_75134_a(EntityPlayer target) {
        super.func_75134_a(target);

        if (!world.field_72995_K) {
            // Returns the input items to the player on the server.
            this.func_193327_a(target, world, input);
        }
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        // Same pre-take recompute as for clicks, so shift-click uses fresh output.
        if (index == 2 && !world.field_72995_K) {
            func_75130_a(input);
        }

        final Slot slot = this.func_75139_a(index);

        if (slot.func_75216_d() && slot.func_82869_a(playerIn)) {
            final ItemStack stack = slot.func_75211_c();

            final ItemStack copy = stack.func_77946_l();

            // The output moves only as a whole: free room over slots 3 to 38 is counted first, and
            // if the full stack does not fit, nothing is taken or charged.
            if (index == 2) {
                int space = 0;

                for (int i = 3; i < field_75151_b.size(); i++) {
                    final ItemStack slotStack = this.func_75139_a(i).func_75211_c();

                    if (slotStack.func_190926_b()) {
                        space += stack.func_77976_d();
                    } else if (ItemStack.func_179545_c(slotStack, stack) && ItemStack.func_77970_a(slotStack, stack)) {
                        space += stack.func_77976_d() - slotStack.func_190916_E();
                    }
                }

                if (space < stack.func_190916_E()) {
                    return ItemStack.field_190927_a;
                }

                // Fills from the hotbar end backward, then clears the output and runs the take
                // handler with the untouched copy, since merging shrank the live stack.
                if (!func_75135_a(stack, 3, 39, true)) {
                    return ItemStack.field_190927_a;
                }

                output.func_70299_a(0, ItemStack.field_190927_a);

                slot.func_190901_a(playerIn, copy);
            } else {
                // Input slots move to the player inventory; inventory slots move into the inputs 0
                // and 1, as the end index 2 is exclusive.
                if (!func_75135_a(stack, index < 2 ? 3 : 0, index < 2 ? 39 : 2, false)) {
                    return ItemStack.field_190927_a;
                }

                if (stack.func_190926_b()) {
                    slot.func_75215_d(ItemStack.field_190927_a);
                } else {
                    slot.func_75218_e();
                }
            }

            return copy;
        }

        return ItemStack.field_190927_a;
    }

}
