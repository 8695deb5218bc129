/*
 * Replaces JobSpawner's fixed spawn slots with the numbered entry map kept by SpawnerData, so any
 * number of entries can be saved, shown as titles and spawned. On the server, the job's tick is
 * taken over entirely. When spawnType is 1, all keys are queued as one batch. When it is 2, a
 * random key is picked. Otherwise keys are walked upward from cnpcplus$progress. When nothing is
 * left to spawn and doesntDie is false, cnpcplus$die forces a respawn and removes the NPC. killed
 * clears the progress and batch state so the next life starts over, and number is kept equal to
 * cnpcplus$progress throughout.
 */
package bin.cnpcplus.mixin.spawner;

import bin.cnpcplus.common.RespawnCycleStore;
import bin.cnpcplus.spawner.SpawnerData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.NavigableMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.roles.JobSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = JobSpawner.class, remap = false)
public abstract class MixinJobSpawnerLists {
    @Shadow private int number;
    @Shadow private EntityLivingBase spawnEntity(NBTTagCompound c) { throw new AssertionError(); }
    @Shadow private List<EntityLivingBase> getNearbySpawned() { throw new AssertionError(); }
    /**
     * Key of the last entry reached in this life, held apart from number so reset and
     * aiStartExecuting can restore number from it.
     */
    @Unique private int cnpcplus$progress;
    /**
     * Set once any entity of the current batch has actually spawned; with an empty batch queue it
     * marks the batch as finished.
     */
    @Unique private boolean cnpcplus$batchSpawned;
    /**
     * Keys still waiting to spawn in batch mode; null and empty both mean no batch is in progress.
     */
    @Unique private Deque<Integer> cnpcplus$batch;
    /**
     * World time up to which an empty spawned list is rebuilt from nearby entities, and before
     * which the idle check never ends the spawner.
     */
    @Unique private long cnpcplus$recoveryUntil;

    @Inject(method = "readFromNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$readEntries(NBTTagCompound compound, CallbackInfo ci) {
        SpawnerData.read((JobSpawner) (Object) this, compound, SpawnerData.KEY);
        // A missing progress key leaves the current value; a negative stored value becomes 0.
        if (compound.func_150297_b("CNPCPlusSpawnerProgress", 99)) cnpcplus$progress = Math.max(0, compound.func_74762_e("CNPCPlusSpawnerProgress"));
        if (compound.func_74764_b("CNPCPlusSpawnerBatch")) cnpcplus$batchSpawned = compound.func_74767_n("CNPCPlusSpawnerBatch");
        number = cnpcplus$progress;
        if (compound.func_150297_b("CNPCPlusSpawnerPending", 11)) { cnpcplus$batch = new ArrayDeque<>(); for (int v : compound.func_74759_k("CNPCPlusSpawnerPending")) cnpcplus$batch.add(v); }
        // Gives 40 ticks after loading for entities already in the world to be found again before
        // the spawner is judged empty.
        cnpcplus$recoveryUntil = ((JobSpawner) (Object) this).npc.field_70170_p.func_82737_E() + 40L;
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeEntries(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        NBTTagCompound out = cir.getReturnValue();
        out.func_74782_a(SpawnerData.KEY, SpawnerData.write((JobSpawner) (Object) this, true));
        // Drops the legacy slot keys SpawnerNBT1 to SpawnerNBT6 from the output, so the entries
        // are saved only under SpawnerData.KEY.
        for (int i = 1; i <= 6; i++) out.func_82580_o("SpawnerNBT" + i);
        out.func_74768_a("CNPCPlusSpawnerProgress", cnpcplus$progress);
        out.func_74757_a("CNPCPlusSpawnerBatch", cnpcplus$batchSpawned);
        // A null batch is written as an empty array; reading it back gives an empty deque, which
        // the batch checks treat like null.
        out.func_74783_a("CNPCPlusSpawnerPending", cnpcplus$batch == null ? new int[0] : cnpcplus$batch.stream().mapToInt(Integer::intValue).toArray());
    }

    @Inject(method = "cleanCompound", at = @At("TAIL"), require = 1)
    private void cnpcplus$stripEditorPayload(NBTTagCompound compound, CallbackInfo ci) {
        compound.func_82580_o(SpawnerData.KEY);
        compound.func_82580_o("CNPCPlusSpawnerProgress");
        compound.func_82580_o("CNPCPlusSpawnerBatch");
        compound.func_82580_o("CNPCPlusSpawnerPending");
    }

    @Inject(method = "getTitles", at = @At("RETURN"), require = 1)
    private void cnpcplus$entryTitles(CallbackInfoReturnable<NBTTagCompound> cir) {
        cir.getReturnValue().func_74782_a(SpawnerData.TITLES, SpawnerData.write((JobSpawner) (Object) this, false));
    }

    @Inject(method = "setJobCompound", at = @At("TAIL"), require = 1)
    private void cnpcplus$acceptLegacySlot(int slot, NBTTagCompound compound, CallbackInfo ci) {
        // A compound set into a numbered slot is also stored through SpawnerData.putInline under
        // that slot number.
        SpawnerData.putInline((JobSpawner) (Object) this, slot, compound);
    }

    @Inject(method = "isEmpty()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$dynamicEmpty(CallbackInfoReturnable<Boolean> cir) { cir.setReturnValue(SpawnerData.get((JobSpawner) (Object) this).isEmpty()); }

    /**
     * Rounds the requested id up to the nearest existing key of at least 1, and moves number and
     * progress to it; with keys {1,4,9}, id 5 gives 9, id 0 gives 1, and id 10 gives null.
     */
    @Inject(method = "getCompound(I)Lnet/minecraft/nbt/NBTTagCompound;", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$dynamicCompound(int id, CallbackInfoReturnable<NBTTagCompound> cir) {
        NavigableMap<Integer, SpawnerData.Entry> entries = SpawnerData.get((JobSpawner) (Object) this);
        Integer next = entries.ceilingKey(Math.max(1, id));
        if (next == null) { cir.setReturnValue(null); return; }
        number = next;
        cnpcplus$progress = next;
        cir.setReturnValue(entries.get(next).resolve());
    }

    @Inject(method = "aiUpdateTask", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$spawnDynamicList(CallbackInfo ci) {
        JobSpawner job = (JobSpawner) (Object) this;
        // The client keeps the original update; the server path below cancels it.
        if (job.npc.field_70170_p.field_72995_K) return;
        ci.cancel();
        job.checkSpawns();
        NavigableMap<Integer, SpawnerData.Entry> entries = SpawnerData.get(job);
        if (entries.isEmpty()) return;
        if (job.spawnType == 1) {
            if (cnpcplus$batch == null || cnpcplus$batch.isEmpty()) {
                // A new batch starts only after every entity of the previous one is gone.
                if (!job.spawned.isEmpty()) return;
                // A batch that spawned and then died out ends the spawner unless doesntDie is set.
                if (cnpcplus$batchSpawned && !job.doesntDie) { cnpcplus$die(job); return; }
                cnpcplus$batch = new ArrayDeque<>(entries.keySet());
                number = entries.lastKey();
                cnpcplus$progress = number;
            }
            // At most 8 spawns per tick, so a batch of 20 keys takes three ticks (8, 8, 4); keys
            // whose entry has since been removed are skipped.
            for (int budget = 8; budget > 0 && !cnpcplus$batch.isEmpty(); budget--) {
                SpawnerData.Entry entry = entries.get(cnpcplus$batch.removeFirst());
                if (entry != null && spawnEntity(entry.resolve()) != null) cnpcplus$batchSpawned = true;
            }
            return;
        }
        // Sequential and random modes spawn one entry at a time, only once the last one is gone.
        if (!job.spawned.isEmpty()) return;
        Integer selected;
        if (job.spawnType == 2) {
            List<Integer> keys = new ArrayList<>(entries.keySet());
            selected = keys.get(job.npc.func_70681_au().nextInt(keys.size()));
        } else {
            // Picks the next key strictly above progress: with keys {2,5,7}, progress 5 gives 7,
            // and progress 7 gives null, which wraps to 2 only when doesntDie is set.
            selected = entries.higherKey(cnpcplus$progress);
            if (selected == null && job.doesntDie) {
                selected = entries.firstKey();
            }
        }
        // Only sequential mode can reach null here, because random mode always picks from a
        // non-empty map.
        if (selected == null) { cnpcplus$die(job); return; }
        number = selected;
        cnpcplus$progress = selected;
        spawnEntity(entries.get(selected).resolve());
    }

    @Inject(method = "aiShouldExecute", at = @At("HEAD"), require = 1)
    private void cnpcplus$recoverSpawned(CallbackInfoReturnable<Boolean> cir) {
        JobSpawner job = (JobSpawner) (Object) this;
        // Within the grace window, entities near the NPC are taken as its spawned list, so
        // entities present at load time still count.
        if (!job.npc.field_70170_p.field_72995_K && job.spawned.isEmpty()
                && job.npc.field_70170_p.func_82737_E() <= cnpcplus$recoveryUntil)
            job.spawned = getNearbySpawned();
    }

    /**
     * Runs after aiShouldExecute whatever it returned; the grace-window, isKilled and alive checks
     * keep it from ending the spawner early or twice.
     */
    @Inject(method = "aiShouldExecute", at = @At("RETURN"), require = 1)
    private void cnpcplus$completedBatchWhenIdle(CallbackInfoReturnable<Boolean> cir) {
        JobSpawner job = (JobSpawner) (Object) this;
        // A finished batch whose spawned entities are all gone ends this spawner's life.
        if (!job.npc.field_70170_p.field_72995_K && job.spawnType == 1 && cnpcplus$batchSpawned && !job.doesntDie
                && (cnpcplus$batch == null || cnpcplus$batch.isEmpty()) && job.spawned.isEmpty()
                && job.npc.field_70170_p.func_82737_E() > cnpcplus$recoveryUntil && !job.npc.isKilled() && job.npc.func_70089_S())
            cnpcplus$die(job);
    }

    @Inject(method = {"reset", "aiStartExecuting"}, at = @At("TAIL"), require = 1)
    private void cnpcplus$keepProgress(CallbackInfo ci) {
        // Takes the larger value so a reset that lowers number keeps the progress made; number 0
        // with progress 3 leaves both at 3.
        cnpcplus$progress = Math.max(number, cnpcplus$progress);
        number = cnpcplus$progress;
    }

    @Inject(method = "killed", at = @At("HEAD"), require = 1)
    private void cnpcplus$resetLife(CallbackInfo ci) {
        // With progress at 0, sequential mode restarts at the first positive key in the next life.
        cnpcplus$progress = 0;
        number = 0;
        cnpcplus$batchSpawned = false;
        cnpcplus$batch = null;
    }

    @Unique
    private static void cnpcplus$die(JobSpawner job) {
        // Does nothing when doesntDie is set or the NPC is already killed, so repeated calls in
        // one life act once.
        if (!job.doesntDie && !job.npc.isKilled()) {
            RespawnCycleStore.forceRespawn(job.npc);
            job.npc.func_70106_y();
        }
    }
}
