/*
 * Records which transporter NPC first claimed a location, storing that NPC's UUID under KEY in the
 * location's TransportData entry.
 */
package bin.cnpcplus.transport;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.roles.RoleTransporter;

public final class TransportOwnership {
    public static final String KEY = "CNPCPlusTransportOwner";

    private TransportOwnership() { }

    public static java.util.UUID owner(TransportLocation location) {
        NBTTagCompound tag = TransportData.location(location);
        return tag.func_186855_b(KEY) ? tag.func_186857_a(KEY) : null;
    }

    public static void claim(RoleTransporter role) {
        // Runs only in the server world, and the first claim wins: once an owner is stored, later
        // calls return early.
        if (role.npc.field_70170_p.field_72995_K) return;
        TransportLocation location = role.getLocation();
        if (location == null || location.category == null) return;
        java.util.UUID npc = role.npc.func_110124_au();
        if (owner(location) != null) return;
        NBTTagCompound tag = TransportData.location(location);
        tag.func_186854_a(KEY, npc);
        // setLocation would keep any owner already stored, and the category save follows the
        // change.
        TransportData.setLocation(location, tag);
        TransportController.getInstance().saveCategories();
    }
}
