/*
 * Posts an ItemProductionEvent on the Forge bus only for a server-side player with a non-empty
 * stack, a station, a position and a positive count. The world is taken from the player.
 */
package bin.cnpcplus.quest;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;

public final class ItemProductionEvents {
    private ItemProductionEvents() {
    }

    public static void post(EntityPlayer player, ItemStack stack, CraftStation station, BlockPos pos, int count, String recipeId) {
        if (player != null && player.field_70170_p != null && !player.field_70170_p.field_72995_K
                && stack != null && !stack.func_190926_b() && station != null && pos != null && count > 0) {
            MinecraftForge.EVENT_BUS.post(new ItemProductionEvent(player, stack, station, player.field_70170_p, pos, count, recipeId));
        }
    }
}
