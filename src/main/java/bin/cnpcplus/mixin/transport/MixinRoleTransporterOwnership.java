/*
 * Hooks the transporter role in three ways. Teleports go through TransportTrade.teleport. If the
 * NPC's own location has TradeEnabled in its extra data, a transport request becomes a new
 * interaction instead of a teleport. Ownership is claimed through TransportOwnership after the
 * role loads from NBT and after a location is assigned.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportData;
import bin.cnpcplus.transport.TransportOwnership;
import bin.cnpcplus.transport.TransportTrade;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.roles.RoleTransporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RoleTransporter.class, remap = false)
public abstract class MixinRoleTransporterOwnership {
    @Redirect(method = "transport",
            at = @At(value = "INVOKE", target = "Lnoppes/npcs/NoppesUtilPlayer;teleportPlayer(Lnet/minecraft/entity/player/EntityPlayerMP;DDDI)V"),
            require = 1)
    private void cnpcplus$centerLanding(EntityPlayerMP player, double x, double y, double z, int dimension) {
        // Passes the coordinates and dimension unchanged; TransportTrade.teleport performs the
        // move in place of the original teleportPlayer.
        TransportTrade.teleport(player, x, y, z, dimension);
    }

    /**
     * Because this cancels at HEAD, the teleport redirect above only runs when trading is off.
     */
    @Inject(method = "transport", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$requireConfirmation(EntityPlayerMP player, String location, CallbackInfo ci) {
        TransportLocation own = ((RoleTransporter)(Object)this).getLocation();
        // The check reads the NPC's own location, not the requested destination string.
        if (own != null && TransportData.location(own).func_74767_n("TradeEnabled")) {
            ((RoleTransporter)(Object)this).interact(player);
            // Cancelling skips the original transport body entirely.
            ci.cancel();
        }
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$loaded(NBTTagCompound tag, CallbackInfo ci) {
        // Injecting at RETURN lets the claim run after loading has completed.
        TransportOwnership.claim((RoleTransporter)(Object)this);
    }

    @Inject(method = "setTransport", at = @At("RETURN"), require = 1)
    private void cnpcplus$assigned(TransportLocation location, CallbackInfo ci) {
        // Assigning a location runs the claim again for the new point.
        TransportOwnership.claim((RoleTransporter)(Object)this);
    }
}
