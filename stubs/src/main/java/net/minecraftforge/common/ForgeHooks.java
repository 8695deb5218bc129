// Stand-in for the host class net.minecraftforge.common.ForgeHooks, written from this project's calls, not the host's code.
package net.minecraftforge.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ForgeHooks {
    /** The chance that an anvil is damaged by this use; nothing here changes the default. */
    public static float onAnvilRepair(EntityPlayer player, ItemStack output, ItemStack left, ItemStack right) {
        // No AnvilRepairEvent is posted here; Forge's posts one and returns the break chance its
        // handlers leave.
        return 0.12F;
    }
}
