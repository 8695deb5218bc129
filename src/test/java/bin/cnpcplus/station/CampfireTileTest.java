/*
 * Places a campfire block, uses it while holding three camp_fish, and checks the cooking cycle.
 * One fish moves onto the fire, stays there for 29 ticks, and after the 30th tick becomes a single
 * camp_cooked drop near the block. The drop carries a CNPCPlusCampfireProduction tag that holds
 * the player's UUID as Owner and the recipe id as text. The recipe is added to catalogue 2 for the
 * duration of the test, and in finally it is removed along with the drops, the inventory and the
 * block.
 */
package bin.cnpcplus.station;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

class CampfireTileTest {
    @Test
    void foodPlacedOnTheFireCooksAfterTheRecipeTimeAndDropsTaggedWithItsMaker() {
        EntityPlayerMP player = TestHost.player();
        WorldServer world = player.func_71121_q();
        BlockPos pos = new BlockPos(45, 64, 40);
        StationRecipe recipe = new StationRecipe();
        recipe.inputs[0] = stack("camp_fish", 1);
        recipe.outputs[0] = stack("camp_cooked", 1);
        recipe.time = 30;
        // The numeric id 9_002 is read back later as the string "9002".
        recipe.id = 9_002;
        StationRecipes.catalogue(2).put(recipe.id, recipe);
        // A box one block larger than the campfire on every side, used both to find the drop and
        // to clear items afterwards.
        AxisAlignedBB around = new AxisAlignedBB(pos).func_186662_g(1);
        try {
            world.func_175656_a(pos, StationBlocks.CAMPFIRE.func_176223_P());
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, stack("camp_fish", 3));
            assertTrue(StationBlocks.CAMPFIRE.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0, 0, 0));
            // Using the fire takes one fish from the held stack, leaving 2 of the 3.
            assertEquals(2, player.field_71071_by.func_70448_g().func_190916_E());
            CampfireTile tile = (CampfireTile) world.func_175625_s(pos);
            // After 29 of the recipe's 30 ticks, the fish is still in slot 0.
            TestHost.ticks(29);
            assertEquals(item("camp_fish"), tile.items.get(0).func_77973_b());
            TestHost.ticks(1);
            assertTrue(tile.items.get(0).func_190926_b());
            // The 30th tick empties the slot and leaves exactly one item entity inside the box.
            List<EntityItem> drops = world.func_72872_a(EntityItem.class, around);
            assertEquals(1, drops.size());
            assertEquals(item("camp_cooked"), drops.get(0).func_92059_d().func_77973_b());
            NBTTagCompound tag = drops.get(0).getEntityData().func_74775_l("CNPCPlusCampfireProduction");
            assertEquals(player.func_110124_au(), tag.func_186857_a("Owner"));
            assertEquals("9002", tag.func_74779_i("Recipe"));
        } finally {
            world.func_72872_a(EntityItem.class, around).forEach(EntityItem::func_70106_y);
            StationRecipes.catalogue(2).remove(recipe.id);
            player.field_71071_by.func_174888_l();
            world.func_175698_g(pos);
        }
    }
}
