// Stand-in for the host class noppes.npcs.items.ItemNpcCloner, written from this project's calls, not the host's code.
package noppes.npcs.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

import noppes.npcs.constants.EnumPacketServer;

public class ItemNpcCloner extends Item {
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Does nothing here and passes, whereas the mod's cloner opens its cloning screen on use.
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    // Which server packets a player holding this item may send.
    public boolean isAllowed(EnumPacketServer type) {
        return false;
    }
}
