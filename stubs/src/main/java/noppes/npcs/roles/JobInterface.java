// Stand-in for the host class noppes.npcs.roles.JobInterface, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

public abstract class JobInterface {
    public EntityNPCInterface npc;

    public JobInterface(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public abstract NBTTagCompound writeToNBT(NBTTagCompound compound);

    public abstract void readFromNBT(NBTTagCompound compound);

    public boolean aiShouldExecute() {
        return false;
    }

    public void aiStartExecuting() {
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
