/*
 * Wraps the anvil container's vanilla result slot, keeping its inventory, index, position and
 * field_75222_d, and on each action asks the container's IAnvilRecipeAccess whether to act as that
 * vanilla slot or as a CustomRecipe output. In custom mode, pickup needs both inputs to still
 * match the recipe and the level cost to be covered. Taking the result subtracts exactly the
 * authored input counts, charges levels, rolls anvil damage and resends all three slots. Every
 * take posts an ItemProductionEvents entry, whose amount comes from shifted after a shift-click.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.common.IAnvilRecipeAccess;
import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;

import net.minecraft.block.BlockAnvil;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketSetSlot;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;

/** Take-only hybrid result slot: vanilla OR a CustomRecipe, never mixed. */
public final class AnvilResultSlot extends Slot {

    /**
     * Cast to IAnvilRecipeAccess on every call, so the container passed in must implement that
     * interface.
     */
    private final ContainerRepair container;
    /**
     * Kept so that vanilla pickups and takes run the wrapped slot's own logic.
     */
    private final Slot vanilla;
    private final World world;
    private final BlockPos pos;
    /**
     * Amount moved by the last shift-click; one take reads it and clears it back to EMPTY.
     */
    private ItemStack shifted = ItemStack.field_190927_a;

    public AnvilResultSlot(ContainerRepair container, Slot vanilla, World world, BlockPos pos) {
        super(vanilla.field_75224_c, vanilla.getSlotIndex(), vanilla.field_75223_e, vanilla.field_75221_f);
        this.container = container;
        this.vanilla = vanilla;
        this.world = world;
        this.pos = pos;
        // The super constructor does not set field_75222_d, so it is copied separately from the
        // wrapped slot.
        this.field_75222_d = vanilla.field_75222_d;
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        // Always false, so nothing can be placed here and the slot stays take-only.
        return false;
    }

    @Override
    public void func_75220_a(ItemStack remaining, ItemStack original) {
        // The moved amount is original minus remaining: a result of 5 with 2 left unmoved records
        // 3. The copy leaves original untouched.
        shifted = original.func_77946_l();
        shifted.func_190920_e(original.func_190916_E() - remaining.func_190916_E());
        super.func_75220_a(remaining, original);
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        IAnvilRecipeAccess access = (IAnvilRecipeAccess) container;
        if (!access.cnpcplus$isCustomRecipe()) return vanilla.func_82869_a(player);
        // A custom result must be present before any of the checks below run.
        if (!func_75216_d()) return false;
        CustomRecipe recipe = access.cnpcplus$customRecipe();
        // Availability is checked only when world.field_72995_K is false, and there a missing
        // recipe also refuses the pickup.
        if (!world.field_72995_K && (recipe == null || !(RecipeAvailability.allows(recipe.availability, player))))
            return false;
        // Inputs are matched again with counts of at least the authored ones, so changed inputs
        // block the pickup; a null recipe skips this check.
        if (recipe != null && CustomRecipe.matchSlots(new ItemStack[]{
                container.func_75139_a(0).func_75211_c(), container.func_75139_a(1).func_75211_c()},
                recipe.inputs, recipe.nameOnly, recipe.shapeless, false) == null)
            return false;
        // field_75098_d players bypass the cost; otherwise the container's field_82854_e must not
        // exceed field_71068_ca.
        return player.field_71075_bZ.field_75098_d || container.field_82854_e <= player.field_71068_ca;
    }

    @Override
    public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
        // A recorded shift-click amount wins over the passed stack, and clearing shifted limits it
        // to this one take.
        ItemStack eventCopy = shifted.func_190926_b() ? stack.func_77946_l() : shifted;
        shifted = ItemStack.field_190927_a;
        IAnvilRecipeAccess access = (IAnvilRecipeAccess) container;
        if (!access.cnpcplus$isCustomRecipe()) {
            // Vanilla takes keep vanilla's own consumption and costs; only the event and the slot
            // resync are added.
            ItemStack give = vanilla.func_190901_a(player, stack);
            ItemProductionEvents.post(player, eventCopy, CraftStation.ANVIL, pos, eventCopy.func_190916_E(), "vanilla");
            pushSlots(player);
            return give;
        }
        // When world.field_72995_K is set, the stack is returned without consuming anything; the
        // consuming below runs only on the other side.
        if (world.field_72995_K) return stack;
        CustomRecipe recipe = access.cnpcplus$customRecipe();
        ItemStack left = container.func_75139_a(0).func_75211_c().func_77946_l(),
                right = container.func_75139_a(1).func_75211_c().func_77946_l();
        // real maps each actual slot to the definition slot it satisfied, so shapeless recipes
        // charge the matched input's count: with swapped inputs real is {1,0} and costA is the
        // count of inputs[1].
        int[] real = CustomRecipe.matchSlots(new ItemStack[]{left, right}, recipe.inputs, recipe.nameOnly, recipe.shapeless, false);
        if (real == null) return stack;
        int costA = recipe.inputs[real[0]].func_190916_E(), costB = recipe.inputs[real[1]].func_190916_E();
        int levels = container.field_82854_e;
        // The chance is computed from the untouched input copies, before they are shrunk.
        float chance = ForgeHooks.onAnvilRepair(player, stack, left, right);
        // The flag is set only while the slots are rewritten and is cleared in finally even if a
        // step throws.
        access.cnpcplus$setTakingRecipe(true);
        try {
            if (!player.field_71075_bZ.field_75098_d) player.func_82242_a(-levels);
            left.func_190918_g(costA);
            right.func_190918_g(costB);
            // A stack shrunk to zero or below is replaced by EMPTY.
            container.func_75139_a(0).func_75215_d(left.func_190916_E() <= 0 ? ItemStack.field_190927_a : left);
            container.func_75139_a(1).func_75215_d(right.func_190916_E() <= 0 ? ItemStack.field_190927_a : right);
            func_75215_d(ItemStack.field_190927_a);
        } finally {
            access.cnpcplus$setTakingRecipe(false);
        }
        IBlockState state = world.func_180495_p(pos);
        // No damage for field_75098_d players, for a block other than Blocks.field_150467_bQ, or
        // when the roll reaches chance; only a roll below chance damages the anvil.
        if (player.field_71075_bZ.field_75098_d || state.func_177230_c() != Blocks.field_150467_bQ
                || player.func_70681_au().nextFloat() >= chance) {
            world.func_175718_b(1030, pos, 0);
        } else {
            // Damage rises by one step; once it would pass 2, the block is removed instead.
            int damage = state.func_177229_b(BlockAnvil.field_176505_b) + 1;
            if (damage > 2) {
                world.func_175698_g(pos);
                world.func_175718_b(1029, pos, 0);
            } else {
                world.func_180501_a(pos, state.func_177226_a(BlockAnvil.field_176505_b, damage), 2);
                world.func_175718_b(1030, pos, 0);
            }
        }
        // These run after the slots change and before the packets, so the packets carry the new
        // state.
        container.func_82848_d();
        container.func_75142_b();
        pushSlots(player);
        // The recipe id is the event tag, where vanilla takes use "vanilla".
        ItemProductionEvents.post(player, eventCopy, CraftStation.ANVIL, pos, eventCopy.func_190916_E(),
                Integer.toString(recipe.id));
        return stack;
    }

    private void pushSlots(EntityPlayer player) {
        // Only an EntityPlayerMP has a connection to send through; other players get nothing.
        if (!(player instanceof EntityPlayerMP)) return;
        // Indices 0 to 2 are the two inputs and the result, each sent as a copy.
        for (int i = 0; i < 3; i++)
            ((EntityPlayerMP) player).field_71135_a.func_147359_a(
                    new SPacketSetSlot(container.field_75152_c, i, container.func_75139_a(i).func_75211_c().func_77946_l()));
    }
}
