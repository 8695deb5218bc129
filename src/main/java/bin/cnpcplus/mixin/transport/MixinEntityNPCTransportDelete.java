/*
 * When a transporter NPC is deleted on the server, removes its transport location from the
 * controller. This only happens when TransportOwnership names this NPC's UUID as the location's
 * owner, so an NPC that merely uses a point leaves it in place.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportOwnership;

import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTransporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCTransportDelete {
    @Inject(method = "delete", at = @At("HEAD"), require = 1)
    private void cnpcplus$deletePoint(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Returns at once on the client side and for NPCs whose role is not a transporter.
        if (npc.field_70170_p.field_72995_K || !(npc.roleInterface instanceof RoleTransporter)) {
            return;
        }
        RoleTransporter role = (RoleTransporter) npc.roleInterface;
        TransportLocation location = role.getLocation();
        // A null location, or an owner other than this NPC, skips the removal.
        if (location != null && npc.func_110124_au().equals(TransportOwnership.owner(location))) TransportController.getInstance().removeLocation(location.id);
    }
}
