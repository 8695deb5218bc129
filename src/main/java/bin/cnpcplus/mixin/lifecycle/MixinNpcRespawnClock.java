/*
 * Replaces the NPC respawn countdown with a per-NPC RespawnTimer that the private cnpcplus$timer
 * helper creates on first use and rebinds on every later call. On server worlds, the hooks after
 * func_70106_y, at the start of func_70609_aI, and after NBT read and write all go through that
 * helper. Inside func_70609_aI, the currentTimeMillis call is redirected so the host's time check
 * sees a value chosen by the timer. reset drops the timer, so the next access starts a new one.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.config.CnpcPlusConfig;
import bin.cnpcplus.respawn.RespawnClock;
import bin.cnpcplus.respawn.RespawnTimer;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcRespawnClock {
    /**
     * Null until the helper first fills it, and again after reset or after an NBT read that finds
     * a live NPC, a client world or spawn cycle 3 or 4.
     */
    @Unique private RespawnTimer cnpcplus$timer;

    @Unique
    private RespawnTimer cnpcplus$timer(EntityNPCInterface npc, long wall) {
        RespawnClock clock = RespawnClock.get((WorldServer) npc.field_70170_p);
        boolean independentClock = CnpcPlusConfig.independentRespawnClock();
        if (cnpcplus$timer == null) cnpcplus$timer = RespawnTimer.start(npc.func_110124_au(), clock,
                npc.killedtime > 0L ? RespawnTimer.remaining(npc.killedtime, wall) : Math.max(0L, npc.stats.respawnTime) * 1000L,
                independentClock, wall);
        cnpcplus$timer = cnpcplus$timer.rebind(npc.func_110124_au(), clock, independentClock, wall);
        // In wall-clock mode, killedtime always mirrors the timer's deadline, and the write hook
        // then stores that value under KilledTime.
        if (!independentClock) npc.killedtime = cnpcplus$timer.wallDeadline();
        return cnpcplus$timer;
    }

    @Inject(method = "func_70106_y()V", at = @At("RETURN"), require = 1)
    private void cnpcplus$death(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        if (npc.field_70170_p instanceof WorldServer && npc.stats.spawnCycle != 3 && npc.stats.spawnCycle != 4)
            cnpcplus$timer(npc, System.currentTimeMillis());
    }

    // Bring the timer up to date before the respawn check runs.
    @Inject(method = "func_70609_aI()V", at = @At("HEAD"), require = 1)
    private void cnpcplus$beforeCompare(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        if (npc.field_70170_p instanceof WorldServer && npc.stats.spawnCycle != 3 && npc.stats.spawnCycle != 4)
            cnpcplus$timer(npc, System.currentTimeMillis());
    }

    @Redirect(method = "func_70609_aI()V",
            at = @At(value = "INVOKE", target = "Ljava/lang/System;currentTimeMillis()J"), require = 1)
    private long cnpcplus$compare() {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        long wall = System.currentTimeMillis();
        if (!(npc.field_70170_p instanceof WorldServer)) return wall;
        RespawnTimer timer = cnpcplus$timer(npc, wall);
        // With the independent clock on, the host receives Long.MAX_VALUE when the timer is ready
        // and Long.MIN_VALUE otherwise, which pushes its time check to one extreme whatever the
        // real time is; with it off, the real wall time passes through.
        return CnpcPlusConfig.independentRespawnClock() ? (timer.ready() ? Long.MAX_VALUE : Long.MIN_VALUE) : wall;
    }

    @Inject(method = "func_70037_a", at = @At("RETURN"), require = 1)
    private void cnpcplus$read(NBTTagCompound tag, CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Cleared first so that no earlier timer survives a load into a client world, a live NPC
        // or spawn cycle 3 or 4.
        cnpcplus$timer = null;
        if (!(npc.field_70170_p instanceof WorldServer)) return;
        // Only dead NPCs outside spawn cycles 3 and 4 carry a respawn timer.
        if (npc.stats.spawnCycle == 3 || npc.stats.spawnCycle == 4
                || npc.killedtime <= 0L && npc.func_110143_aJ() > 0.0f) return;
        long wall = System.currentTimeMillis();
        cnpcplus$timer = RespawnTimer.read(tag, npc.func_110124_au(),
                RespawnClock.get((WorldServer) npc.field_70170_p),
                CnpcPlusConfig.independentRespawnClock(), wall);
        // Rebinds the loaded timer, or starts a new one if read yielded null; in wall-clock mode
        // this also rewrites killedtime.
        cnpcplus$timer(npc, wall);
    }

    @Inject(method = "func_70014_b", at = @At("RETURN"), require = 1)
    private void cnpcplus$write(NBTTagCompound tag, CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        if (npc.field_70170_p instanceof WorldServer && npc.stats.spawnCycle != 3 && npc.stats.spawnCycle != 4
                && (npc.killedtime > 0L || npc.func_110143_aJ() <= 0.0f)) {
            // The helper runs before KilledTime is stored, so the stored value is the just-synced
            // deadline, and it replaces whatever the host wrote under that key.
            cnpcplus$timer(npc, System.currentTimeMillis()).write(tag);
            // Keep the standard KilledTime key in sync with the timer.
            tag.func_74772_a("KilledTime", npc.killedtime);
        } else tag.func_82580_o(RespawnTimer.KEY);
    }

    @Inject(method = "reset", at = @At("HEAD"), require = 1)
    private void cnpcplus$reset(CallbackInfo ci) { cnpcplus$timer = null; }
}
