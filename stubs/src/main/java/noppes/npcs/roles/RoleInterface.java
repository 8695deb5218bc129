// Stand-in for the host class noppes.npcs.roles.RoleInterface, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

public abstract class RoleInterface {
    public EntityNPCInterface npc;

    public RoleInterface(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public abstract NBTTagCompound writeToNBT(NBTTagCompound compound);

    public abstract void readFromNBT(NBTTagCompound compound);

    public abstract void interact(EntityPlayer player);

    public boolean aiShouldExecute() {
        return false;
    }

    public void aiUpdateTask() {
    }

    public void killed() {
    }

    public void reset() {
    }

    public void delete() {
    }
}
