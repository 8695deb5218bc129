/*
 * Checks drop crafting: items a player tosses into the same block stay as they are until they
 * settle, then combine into the recipe's result. The toss helper spawns an item entity at 20.5,
 * 70, 20.5 and posts an ItemTossEvent for it, as a real toss does. A Productions listener records
 * the event the craft posts.
 */
package bin.cnpcplus.crafting;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.quest.CraftStation;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

class DropCraftingTest {
    private static EntityItem toss(EntityPlayerMP player, ItemStack stack) {
        EntityItem item = new EntityItem(player.field_70170_p, 20.5, 70, 20.5, stack);
        player.field_70170_p.func_72838_d(item);
        MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, player));
        return item;
    }

    @Test
    void itemsTossedTogetherCraftOnceTheySettle() {
        EntityPlayerMP player = TestHost.player();
        WorldServer world = player.func_71121_q();
        CustomRecipe recipe = new CustomRecipe(CraftKind.DROP);
        recipe.inputs[0] = stack("drop_dust", 2);
        recipe.inputs[1] = stack("drop_shard", 1);
        recipe.result = stack("drop_star", 1);
        recipe = RecipeStore.save(recipe);
        EntityItem dust = toss(player, stack("drop_dust", 5));
        EntityItem shard = toss(player, stack("drop_shard", 1));
        AxisAlignedBB block = new AxisAlignedBB(new BlockPos(20, 70, 20));
        try (Productions produced = new Productions()) {
            // Before field_70122_E is set on them, a tick leaves the block holding just the two
            // tossed items, with nothing crafted.
            TestHost.ticks(1);
            assertEquals(2, world.func_72872_a(EntityItem.class, block).size());
            // Setting field_70122_E on both is what lets the next tick craft.
            dust.field_70122_E = true;
            shard.field_70122_E = true;
            TestHost.ticks(1);
            // One star appears, the dust falls from 5 to 5 - 2 = 3, and the single shard is used
            // up, so its entity carries field_70128_L.
            List<EntityItem> stars = world.func_175647_a(EntityItem.class, block, e -> e.func_92059_d().func_77973_b() == item("drop_star"));
            assertEquals(1, stars.size());
            assertEquals(3, dust.func_92059_d().func_190916_E());
            assertTrue(shard.field_70128_L);
            assertEquals(CraftStation.DROP, produced.events.get(0).getStation());
            // The star is removed here, and the inputs and recipe in finally, so later tests in
            // the shared world find none of them.
            stars.forEach(EntityItem::func_70106_y);
        } finally {
            dust.func_70106_y();
            shard.func_70106_y();
            RecipeStore.remove(CraftKind.DROP, recipe.id);
        }
    }
}
