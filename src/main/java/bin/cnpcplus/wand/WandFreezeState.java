/*
 * Keeps one long counter in the overworld's map storage under a fixed key, created on first use by
 * get. clearIndividual increments it and marks the data dirty so the new value is saved. epoch()
 * only reads the current value.
 */
package bin.cnpcplus.wand;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Persists a monotonic epoch for wand freezes in the overworld's map storage.
 * Clearing the individual freezes advances the epoch.
 */
public final class WandFreezeState extends WorldSavedData {

    private long epoch;

    public WandFreezeState(String name) {
        super(name);
    }

    /**
     * Always reads dimension 0 storage; the first call creates and registers the instance, and
     * later calls get that same stored instance.
     */
    public static WandFreezeState get(MinecraftServer server) {
        final MapStorage storage = server.func_71218_a(0).func_175693_T();
        WandFreezeState state = (WandFreezeState) storage.func_75742_a(
                WandFreezeState.class, "cnpcplus_wand_freeze");
        if (state == null) {
            state = new WandFreezeState("cnpcplus_wand_freeze");
            storage.func_75745_a("cnpcplus_wand_freeze", state);
        }
        return state;
    }

    public long epoch() {
        return epoch;
    }

    public void clearIndividual() {
        ++epoch;
        // Marking dirty makes the world save write the new epoch; without it the increment would
        // be lost on reload.
        func_76185_a();
    }

    @Override
    public void func_76184_a(final NBTTagCompound nbt) {
        // A save without the tag reads back as 0.
        epoch = nbt.func_74763_f("Epoch");
    }

    @Override
    public NBTTagCompound func_189551_b(final NBTTagCompound nbt) {
        nbt.func_74772_a("Epoch", epoch);
        return nbt;
    }
}
