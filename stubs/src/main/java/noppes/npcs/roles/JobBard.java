// Stand-in for the host class noppes.npcs.roles.JobBard, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * This stub keeps only the ranges, while the mod's bard also stores a song and plays it nearby.
 */
public class JobBard extends JobInterface {
    public int minRange = 2;
    public int maxRange = 64;
    public boolean hasOffRange = true;

    public JobBard(EntityNPCInterface npc) {
        super(npc);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("BardMinRange", minRange);
        compound.func_74768_a("BardMaxRange", maxRange);
        compound.func_74757_a("BardHasOffRange", hasOffRange);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        minRange = compound.func_74762_e("BardMinRange");
        maxRange = compound.func_74762_e("BardMaxRange");
        hasOffRange = compound.func_74767_n("BardHasOffRange");
    }

    public void delete() {
    }
}
