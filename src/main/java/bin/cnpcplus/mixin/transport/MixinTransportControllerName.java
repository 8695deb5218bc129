/*
 * Guards saveLocation against an out-of-date name sent in the incoming compound. Before the
 * original runs, it finds the location the NPC is bound to and copies that location's owner UUID
 * into the compound. It then compares the incoming NAME_STAMP with the stored one: a lower stamp
 * gets the stored name and stamp back. A changed name at an equal or higher stamp gets the next
 * stamp.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportData;
import bin.cnpcplus.transport.TransportOwnership;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTransporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TransportController.class, remap = false)
public abstract class MixinTransportControllerName {
    @Inject(method = "saveLocation", at = @At("HEAD"), require = 1)
    private void cnpcplus$guardStaleName(int categoryId, NBTTagCompound compound,
            EntityPlayerMP player, EntityNPCInterface npc,
            CallbackInfoReturnable<TransportLocation> cir) {
        if (compound == null || npc == null || !(npc.roleInterface instanceof RoleTransporter)) return;
        TransportController controller = TransportController.getInstance();
        if (controller == null) return;

        RoleTransporter role = (RoleTransporter) npc.roleInterface;
        // The role's own transportId takes priority; the compound's Id is used only when the role
        // has none.
        int id = role.transportId >= 0 ? role.transportId : compound.func_74762_e("Id");
        TransportLocation current = id >= 0 ? controller.getTransport(id) : null;
        if (current == null) {
            // An unknown id is reset to -1 so the compound no longer refers to a missing location.
            if (compound.func_74762_e("Id") >= 0) compound.func_74768_a("Id", -1);
            return;
        }

        // A missing or negative stamp counts as 0.
        int incoming = Math.max(0, compound.func_74762_e(TransportData.NAME_STAMP));
        int known = TransportData.stamp(current);
        String name = compound.func_74779_i("Name");
        NBTTagCompound meta = TransportData.location(current);
        // Copying the owner into the compound means the save keeps the existing owner.
        if (meta.func_186855_b(TransportOwnership.KEY)) compound.func_186854_a(TransportOwnership.KEY, meta.func_186857_a(TransportOwnership.KEY));
        // Example: stored stamp 3, incoming stamp 2 with name "Old". The compound gets the stored
        // name and stamp 3, so the stale edit cannot rename the point.
        if (incoming < known) {
            compound.func_74778_a("Name", current.name);
            compound.func_74768_a(TransportData.NAME_STAMP, known);
            return;
        }
        // Example: stored stamp 3, incoming stamp 3, name changed. The stamp becomes 4, so a later
        // save still carrying 3 is treated as stale. An unchanged name leaves the stamp as sent.
        if (!name.equals(current.name)) compound.func_74768_a(TransportData.NAME_STAMP, Math.max(known, incoming) + 1);
    }
}
