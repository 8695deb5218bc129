package bin.cnpcplus.bard;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import noppes.npcs.roles.JobBard;

/**
 * The bard jobs whose track loops. Weak keys let a job go with its NPC.
 */
public final class BardLoopStore {
    private static final Set<JobBard> LOOPING = Collections.newSetFromMap(new WeakHashMap<JobBard, Boolean>());

    private BardLoopStore() {}

    public static boolean isLooping(JobBard job) {
        return LOOPING.contains(job);
    }

    public static void setLooping(JobBard job, boolean looping) {
        if (looping) LOOPING.add(job);
        else LOOPING.remove(job);
    }
}
