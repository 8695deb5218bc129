/*
 * Marks which bard jobs loop their track, using a synchronized set of weakly held jobs. The mark
 * is saved into the job's NBT under KEY so it survives saving and loading, and BardLoopKeeper
 * reads isLooping on every client tick.
 */
package bin.cnpcplus.bard;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.roles.JobBard;

/**
 * The bard jobs whose track loops. Weak keys let a job go with its NPC.
 */
public final class BardLoopStore {
    public static final String KEY = "CNPCPlusBardLoop";
    private static final Set<JobBard> LOOPING =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<JobBard, Boolean>()));

    private BardLoopStore() {}

    public static boolean isLooping(JobBard job) {
        return LOOPING.contains(job);
    }

    public static void setLooping(JobBard job, boolean looping) {
        // Adding a job already marked, or removing one that is not, leaves the set unchanged.
        if (looping) LOOPING.add(job);
        else LOOPING.remove(job);
    }

    /** Reads the flag saved with the job; a tag without it turns the loop off. */
    public static void read(JobBard job, NBTTagCompound compound) {
        setLooping(job, compound.func_74767_n(KEY));
    }

    public static void write(JobBard job, NBTTagCompound compound) {
        compound.func_74757_a(KEY, isLooping(job));
    }
}
