/*
 * Saves a player's data right after a transporter location is unlocked for them, on the server
 * side only.
 */
package bin.cnpcplus.mixin.playerdata;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.roles.RoleTransporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RoleTransporter.class, remap = false)
public abstract class MixinRoleTransporterUnlockSave {

    /**
     * TAIL targets only the final return of unlock, so any path that returns earlier does not
     * save.
     */
    @Inject(method = "unlock", at = @At("TAIL"))
    private void cnpcplus$saveAfterUnlock(EntityPlayer player, TransportLocation loc, CallbackInfo ci) {
        // Client-side worlds skip the save.
        if (!player.field_70170_p.field_72995_K) {
            PlayerData.get(player).save(false);
        }
    }
}
