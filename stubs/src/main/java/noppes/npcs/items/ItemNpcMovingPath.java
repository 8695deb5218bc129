// Stand-in for the host class noppes.npcs.items.ItemNpcMovingPath, written from this project's calls, not the host's code.
package noppes.npcs.items;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;

public class ItemNpcMovingPath extends Item {
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing side, float hitX, float hitY, float hitZ) {
        if (world.field_72995_K) return EnumActionResult.SUCCESS;
        ItemStack stack = player.func_184586_b(hand);
        if (!stack.func_77942_o()) return EnumActionResult.FAIL;
        Entity entity = world.func_73045_a(stack.func_77978_p().func_74762_e("NPCID"));
        if (!(entity instanceof EntityNPCInterface)) return EnumActionResult.FAIL;
        List<int[]> path = ((EntityNPCInterface) entity).ais.getMovingPath();
        int[] last = path.get(path.size() - 1);
        int[] point = {pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()};
        if (last[0] == point[0] && last[1] == point[1] && last[2] == point[2]) return EnumActionResult.FAIL;
        path.add(point);
        return EnumActionResult.SUCCESS;
    }
}
