// Stand-in for the host class noppes.npcs.roles.RoleTransporter, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;

public class RoleTransporter extends RoleInterface {
    public int transportId = -1;

    public RoleTransporter(EntityNPCInterface npc) {
        super(npc);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("TransporterId", transportId);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        transportId = compound.func_150297_b("TransporterId", 99) ? compound.func_74762_e("TransporterId") : -1;
    }

    public TransportLocation getLocation() {
        if (npc.isRemote()) return null;
        return TransportController.getInstance().getTransport(transportId);
    }

    public void setTransport(TransportLocation location) {
        transportId = location.id;
    }

    /**
     * Here interact only records the location as unlocked for the player, while the real
     * transporter role also opens its travel screen.
     */
    public void interact(EntityPlayer player) {
        TransportLocation location = getLocation();
        if (location != null) unlock(player, location);
    }

    public void unlock(EntityPlayer player, TransportLocation location) {
        if (location == null) return;
        PlayerData.get(player).transportData.transports.add(location.id);
    }

    public void transport(EntityPlayerMP player, String location) {
        TransportLocation target = TransportController.getInstance().getTransport(location);
        if (target == null) return;
        NoppesUtilPlayer.teleportPlayer(player, target.pos.func_177958_n(), target.pos.func_177956_o(),
                target.pos.func_177952_p(), target.dimension);
    }
}
