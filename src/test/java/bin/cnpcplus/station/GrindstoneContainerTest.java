/*
 * Drives the grindstone through its container the way a server player would. The open helper
 * places the block at a fixed position and activates it, so the player's open container becomes a
 * GrindstoneContainer. The close helper empties the cursor, closes the container, wipes the
 * inventory, zeroes the level and removes the block. Each test puts an item in slot 0, reads the
 * preview in slot 2 and takes it with a PICKUP click. Both tests undo their changes in finally
 * blocks, because the host player is shared across tests.
 */
package bin.cnpcplus.station;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

class GrindstoneContainerTest {
    /**
     * One position is used for placing, activating and removing the block, and for the box
     * searched for experience orbs.
     */
    private static final BlockPos POS = new BlockPos(44, 64, 40);

    private static GrindstoneContainer open(EntityPlayerMP player) {
        WorldServer world = player.func_71121_q();
        world.func_175656_a(POS, StationBlocks.GRINDSTONE.func_176223_P());
        StationBlocks.GRINDSTONE.func_180639_a(world, POS, world.func_180495_p(POS), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0, 0, 0);
        // The cast holds only if activating the block left a GrindstoneContainer open. Any other
        // container makes it throw ClassCastException.
        return (GrindstoneContainer) player.field_71070_bA;
    }

    private static void close(EntityPlayerMP player) {
        // The carried stack is cleared first, so closing the container has nothing held to hand
        // back.
        player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
        player.func_71053_j();
        player.field_71071_by.func_174888_l();
        // The level is reset because the recipe test sets it, and later tests get the same player.
        player.field_71068_ca = 0;
        player.func_71121_q().func_175698_g(POS);
    }

    @Test
    void grindingStripsEnchantmentsButKeepsCursesAndPaysExperience() {
        EntityPlayerMP player = TestHost.player();
        WorldServer world = player.func_71121_q();
        Enchantment sharpness = Enchantment.func_185262_c(16), vanishing = Enchantment.func_185262_c(71);
        ItemStack sword = stack("grind_sword", 1);
        Map<Enchantment, Integer> enchantments = new HashMap<>();
        enchantments.put(sharpness, 3);
        enchantments.put(vanishing, 1);
        EnchantmentHelper.func_82782_a(enchantments, sword);
        // The box reaches one block beyond the grindstone on every side. It is used both to count
        // the dropped orbs and to remove them.
        AxisAlignedBB around = new AxisAlignedBB(POS).func_186662_g(1);
        try {
            GrindstoneContainer container = open(player);
            container.func_75139_a(0).func_75215_d(sword);
            // Slot 2 shows the result as soon as slot 0 is filled. Of the two enchantments put on
            // the sword, only the vanishing one remains, still at level 1.
            Map<Enchantment, Integer> kept = EnchantmentHelper.func_82781_a(container.func_75139_a(2).func_75211_c());
            assertEquals(1, kept.size());
            assertEquals(1, (int) kept.get(vanishing));
            // Taking the result hands the sword to the cursor and empties slot 0. The orbs dropped
            // around the block must add up to at least 16 points.
            container.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertEquals(item("grind_sword"), player.field_71071_by.func_70445_o().func_77973_b());
            assertTrue(container.func_75139_a(0).func_75211_c().func_190926_b());
            assertTrue(world.func_72872_a(EntityXPOrb.class, around).stream().mapToInt(orb -> orb.field_70530_e).sum() >= 16);
        } finally {
            // Orbs are killed even when an assertion fails, so none linger into later tests.
            world.func_72872_a(EntityXPOrb.class, around).forEach(EntityXPOrb::func_70106_y);
            close(player);
        }
    }

    @Test
    void aCustomRecipeIsTakenOnlyWithItsLevelsAndCostsThem() {
        EntityPlayerMP player = TestHost.player();
        // The recipe gives 2 powder for 1 flint and costs 3 levels. Id 9001 keeps it apart from
        // real catalogue entries, and finally removes it again.
        StationRecipe recipe = new StationRecipe();
        recipe.inputs[0] = stack("grind_flint", 1);
        recipe.outputs[0] = stack("grind_powder", 2);
        recipe.experience = 3;
        recipe.id = 9_001;
        StationRecipes.catalogue(0).put(recipe.id, recipe);
        try {
            GrindstoneContainer container = open(player);
            container.func_75139_a(0).func_75215_d(stack("grind_flint", 1));
            assertEquals(2, container.func_75139_a(2).func_75211_c().func_190916_E());
            // With 2 levels, one short of the recipe's 3, the click takes nothing and the cursor
            // stays empty.
            player.field_71068_ca = 2;
            container.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertTrue(player.field_71071_by.func_70445_o().func_190926_b());
            // With exactly 3 levels the click succeeds, takes all 3 levels (3 - 3 = 0) and
            // consumes the flint in slot 0.
            player.field_71068_ca = 3;
            container.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertEquals(item("grind_powder"), player.field_71071_by.func_70445_o().func_77973_b());
            assertEquals(0, player.field_71068_ca);
            assertTrue(container.func_75139_a(0).func_75211_c().func_190926_b());
        } finally {
            StationRecipes.catalogue(0).remove(recipe.id);
            close(player);
        }
    }
}
