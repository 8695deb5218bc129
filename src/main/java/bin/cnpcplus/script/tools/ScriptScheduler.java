/*
 * Runs script callbacks on later server ticks and cancels each one when its owner's lifetime ends.
 * Handles live in a static insertion-ordered map, and a counter advances once per START-phase
 * server tick. The schedule methods create handles due at clock plus the delay. Each tick, every
 * live handle's owner is checked first. Due handles then run through a scope-restoring wrapper and
 * are completed, rescheduled or failed. Task groups add a shared cancel flag to the lifetime of
 * each task they create.
 */
package bin.cnpcplus.script.tools;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.script.ScriptRuntimeHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Server-tick scheduler with scope ownership, controls, and failure isolation. */
@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class ScriptScheduler {
    /**
     * Keyed by handle id; LinkedHashMap keeps scheduling order, so tasks due on the same tick run
     * in the order they were scheduled. Finish removes the entry, and rejected handles are never
     * added.
     */
    private static final Map<Long, TaskHandle> ACTIVE = new LinkedHashMap<>();
    /**
     * clock counts START-phase ticks since the last stop(); lastId only grows, and stop() does not
     * reset it, so ids stay distinct across stops.
     */
    private static long clock, lastId;

    /**
     * A delay of 0 still waits one tick, because schedule clamps the delay to at least 1.
     */
    public TaskHandle runLater(int delayTicks, Runnable task) { return schedule(delayTicks, 0, false, task, ScriptScope.current()); }
    public TaskHandle runLater(bin.cnpcplus.api.script.ScriptScope scope, int delayTicks, Runnable task) { return schedule(delayTicks, 0, false, task, scope); }
    /**
     * Fixed-rate repeat: the next run is computed from the previous due time, not from when the
     * callback actually ran.
     */
    public TaskHandle runRepeating(int initialDelayTicks, int intervalTicks, Runnable task) {
        if (intervalTicks < 1) throw new IllegalArgumentException("Interval must be positive");
        return schedule(initialDelayTicks, intervalTicks, true, task, ScriptScope.current());
    }
    public TaskHandle runRepeating(bin.cnpcplus.api.script.ScriptScope scope, int initialDelayTicks, int intervalTicks, Runnable task) {
        if (intervalTicks < 1) throw new IllegalArgumentException("Interval must be positive");
        return schedule(initialDelayTicks, intervalTicks, true, task, scope);
    }
    /**
     * Same period check as runRepeating, but fixedRate is false, so each next run is measured from
     * the tick the callback ran.
     */
    public TaskHandle runWithDelay(int initialDelayTicks, int delayTicks, Runnable task) {
        if (delayTicks < 1) throw new IllegalArgumentException("Delay must be positive");
        return schedule(initialDelayTicks, delayTicks, false, task, ScriptScope.current());
    }
    public TaskHandle runWithDelay(bin.cnpcplus.api.script.ScriptScope scope, int initialDelayTicks, int delayTicks, Runnable task) {
        if (delayTicks < 1) throw new IllegalArgumentException("Delay must be positive");
        return schedule(initialDelayTicks, delayTicks, false, task, scope);
    }
    public boolean cancel(TaskHandle task) { return task.cancel(); }
    public boolean pause(TaskHandle task) { return task.pause(); }
    public boolean resume(TaskHandle task) { return task.resume(); }
    public TaskGroup createGroup() { ScriptWorld.server(); return new TaskGroup(ScriptScope.current()); }
    /**
     * The group's tasks die when either the calling script's scope or the given owner ends;
     * owner() throws IllegalArgumentException for unsupported owner types.
     */
    public TaskGroup createGroup(Object owner) {
        ScriptWorld.server();
        BooleanSupplier script = ScriptScope.current();
        BooleanSupplier lifetime = ScriptScope.owner(owner);
        return new TaskGroup(ScriptScope.withLifetime(script, lifetime));
    }
    /**
     * The lifetime is always true, so only TaskGroup.cancel() ends these tasks.
     */
    public TaskGroup createGlobalGroup() { ScriptWorld.server(); return new TaskGroup(() -> true); }

    private static TaskHandle schedule(int delay, int period, boolean fixedRate, Runnable action, BooleanSupplier owner) {
        return schedule(delay, period, fixedRate, action, owner, null);
    }

    /**
     * An explicit scope must be alive when scheduling. Its isAlive becomes the owner check, and
     * keeping the scope makes tick run the callback through ScriptRuntimeHost.
     */
    private static TaskHandle schedule(int delay, int period, boolean fixedRate, Runnable action, bin.cnpcplus.api.script.ScriptScope publicScope) {
        Objects.requireNonNull(publicScope, "scope");
        if (!publicScope.isAlive()) throw new IllegalStateException("Script scope is no longer active");
        return schedule(delay, period, fixedRate, action, publicScope::isAlive, publicScope);
    }

    private static TaskHandle schedule(int delay, int period, boolean fixedRate, Runnable action, BooleanSupplier owner, bin.cnpcplus.api.script.ScriptScope publicScope) {
        ScriptWorld.server();
        if (delay < 0) throw new IllegalArgumentException("Delay must be nonnegative");
        // The id is taken before the capacity check, so rejected handles also use an id. Example:
        // clock 100 and delay 0 give next 101; delay 5 gives 105.
        TaskHandle handle = new TaskHandle(++lastId, clock + Math.max(1, delay), period, fixedRate, Objects.requireNonNull(action), owner, publicScope);
        // Reject new tasks once the active queue is full
        if (ACTIVE.size() >= 1024) handle.fail("TASK_REJECTED");
        else {
            ACTIVE.put(handle.id, handle);
            if (publicScope != null) {
                try {
                    // If the scope refuses the handle, finish removes it from ACTIVE again before
                    // rethrowing, so no orphan task stays queued.
                    publicScope.manage(handle);
                } catch (RuntimeException failure) {
                    handle.finish("CANCELLED");
                    throw failure;
                }
            }
        }
        return handle;
    }

    /**
     * cancel() cannot be undone; the tasks are not removed at once but fail their owner check on
     * the next tick and end as CANCELLED.
     */
    public static final class TaskGroup {
        private final BooleanSupplier owner;
        private boolean cancelled;
        private TaskGroup(BooleanSupplier owner) { this.owner = owner; }
        public TaskHandle runLater(int delayTicks, Runnable task) { return schedule(delayTicks, 0, false, task, ScriptScope.withLifetime(owner, () -> !cancelled)); }
        public TaskHandle runRepeating(int initialDelayTicks, int intervalTicks, Runnable task) {
            if (intervalTicks < 1) throw new IllegalArgumentException("Interval must be positive");
            return schedule(initialDelayTicks, intervalTicks, true, task, ScriptScope.withLifetime(owner, () -> !cancelled));
        }
        public void cancel() { ScriptWorld.server(); cancelled = true; }
    }

    /**
     * State moves SCHEDULED→RUNNING→SCHEDULED/COMPLETED, with PAUSED beside SCHEDULED; COMPLETED,
     * CANCELLED and FAILED are terminal.
     */
    public static final class TaskHandle implements AutoCloseable {
        private final long id; private final int period; private final boolean fixedRate;
        /**
         * last stays -1 until the first run; pauseDelay holds the remaining wait while PAUSED.
         */
        private String state = "SCHEDULED"; private long next, last = -1, pauseDelay; private Runnable action; private BooleanSupplier owner; private OperationResult.Diagnostic failure;
        private bin.cnpcplus.api.script.ScriptScope publicScope;
        private TaskHandle(long id, long next, int period, boolean fixedRate, Runnable action, BooleanSupplier owner, bin.cnpcplus.api.script.ScriptScope publicScope) { this.id = id; this.next = next; this.period = period; this.fixedRate = fixedRate; this.action = action; this.owner = owner; this.publicScope = publicScope; }
        public long getId() { return id; } public String getState() { ScriptWorld.server(); return state; }
        public long getNextRunTime() { return "SCHEDULED".equals(getState()) ? next : -1; }
        public long getLastRunTime() { ScriptWorld.server(); return last; }
        public OperationResult.Diagnostic getFailure() { ScriptWorld.server(); return failure; }
        public boolean isCancelled() { return "CANCELLED".equals(getState()); } public boolean isDone() { return Arrays.asList("COMPLETED","CANCELLED","FAILED").contains(getState()); }
        /**
         * Both return without changes once the handle is terminal, so repeated cancel or close
         * calls are harmless.
         */
        public boolean cancel() { if (isDone()) return false; finish("CANCELLED"); return true; } @Override public void close() { if (!isDoneState()) finish("CANCELLED"); }
        private boolean isDoneState() { return "COMPLETED".equals(state) || "CANCELLED".equals(state) || "FAILED".equals(state); }
        /**
         * Keeps the remaining wait, not an absolute time. Example: clock 10 and next 15 store 5,
         * and resuming at clock 40 gives next 45; an overdue task stores 1.
         */
        private boolean pause() { if (!"SCHEDULED".equals(getState())) return false; pauseDelay = Math.max(1, next - clock); state = "PAUSED"; return true; }
        private boolean resume() { if (!"PAUSED".equals(getState())) return false; next = clock + pauseDelay; state = "SCHEDULED"; return true; }
        /**
         * Dropping action doubles as the finished marker that tick checks before doing anything
         * else.
         */
        private void finish(String result) { state = result; action = null; owner = null; publicScope = null; ACTIVE.remove(id); }
        private void fail(String reason) { failure = OperationResult.failure("SCHEDULER", reason).getDiagnostic(); finish("FAILED"); }

    }

    static int taskCount() { ScriptWorld.server(); return ACTIVE.size(); }

    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) {
        // Only the START phase advances the clock, so each server tick counts once.
        if (event.phase != TickEvent.Phase.START) return; clock++;
        // Iterating a copy lets callbacks cancel, finish or schedule tasks mid-pass; new tasks are
        // due at clock+1 or later, so they cannot run in this pass.
        for (TaskHandle handle : new ArrayList<>(ACTIVE.values())) {
            if (handle.action == null) continue;
            // The owner check comes before the state check, so paused tasks are also cancelled
            // once their lifetime ends.
            if (!handle.owner.getAsBoolean()) { handle.finish("CANCELLED"); continue; }
            if (!handle.state.equals("SCHEDULED") || clock < handle.next) continue;
            // RUNNING lets the post-callback check notice a cancel or pause made by the callback
            // itself.
            handle.state = "RUNNING"; handle.last = clock;
            try {
                if (handle.publicScope == null) ScriptScope.callback(handle.owner, handle.action);
                else ScriptRuntimeHost.runCallback(handle.publicScope, handle.action);
            } catch (RuntimeException error) {
                // One failing callback marks only its own task FAILED and logs it; the rest of the
                // pass continues.
                handle.fail("CALLBACK_FAILED"); CnpcPlus.LOGGER.warn("Scheduled script task {} failed", handle.id, error); continue;
            }
            // The callback may have cancelled or paused its own task
            if (!handle.state.equals("RUNNING")) continue;
            // Example: next 100, period 20, run at clock 103 gives 120 at fixed rate and 123
            // otherwise.
            if (handle.period == 0) handle.finish("COMPLETED");
            else { handle.next = handle.fixedRate ? handle.next + handle.period : clock + handle.period; handle.state = "SCHEDULED"; }
        }
    }

    /**
     * Cancels every task and rewinds the clock; due times of tasks scheduled afterwards start
     * again from 0.
     */
    public static void stop() { for (TaskHandle handle : new ArrayList<>(ACTIVE.values())) handle.finish("CANCELLED"); clock = 0; }
}
