/*
 * Puts a hire limit in front of the stock follower purchase. At the start of followerBuy the role
 * and player are passed to FollowerHireLimit, and when it reports true the rest of followerBuy is
 * skipped.
 */
package bin.cnpcplus.mixin.follower;

import bin.cnpcplus.follower.FollowerHireLimit;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;

import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cancels a follower hire when {@link FollowerHireLimit} reports the player is at the limit. */
@Mixin(value = NoppesUtilPlayer.class, remap = false)
public class MixinNoppesUtilPlayerHireLimit {

    /**
     * Static because followerBuy is static; cancellable is needed so ci.cancel() can end the call
     * before any stock purchase step runs.
     */
    @Inject(method = "followerBuy(Lnoppes/npcs/roles/RoleFollower;Lnet/minecraft/inventory/IInventory;Lnet/minecraft/entity/player/EntityPlayerMP;Lnoppes/npcs/entity/EntityNPCInterface;)V", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void cnpcplus$limitHire(RoleFollower role, IInventory currency, EntityPlayerMP player, EntityNPCInterface npc, CallbackInfo ci) {
        if (FollowerHireLimit.blockIfAtLimit(role, player)) {
            ci.cancel();
        }
    }

}
