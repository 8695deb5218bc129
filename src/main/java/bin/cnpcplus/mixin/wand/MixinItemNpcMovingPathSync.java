/*
 * Runs after the NPC moving-path item is used on a block on the server. When that use adds a
 * point, it finds the NPC whose entity id is stored in the item's NPCID tag and sends that NPC's
 * path with PacketWandPathSync.
 */
package bin.cnpcplus.mixin.wand;

import bin.cnpcplus.wand.PacketWandPathSync;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.items.ItemNpcMovingPath;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemNpcMovingPath.class, remap = false)
public abstract class MixinItemNpcMovingPathSync {

    @Inject(method = "func_180614_a",
            at = @At("RETURN"),
            require = 1)
    private void cnpcplus$syncAddedPoint(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ, CallbackInfoReturnable<EnumActionResult> cir) {
        // Injected at RETURN, so the point is already added. Client calls and any result other
        // than SUCCESS are skipped.
        if (world.field_72995_K || cir.getReturnValue() != EnumActionResult.SUCCESS) return;
        ItemStack held = player.func_184586_b(hand);
        // An item without a tag has no linked NPC, so nothing is sent.
        if (!held.func_77942_o()) return;
        Entity target = world.func_73045_a(held.func_77978_p().func_74762_e("NPCID"));
        // Dead entities and non-NPC entities under that id are not synced.
        if (target instanceof EntityNPCInterface && !target.field_70128_L) {
            PacketWandPathSync.send((EntityNPCInterface) target);
        }
    }
}
