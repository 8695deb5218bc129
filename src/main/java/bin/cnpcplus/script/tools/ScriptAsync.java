/*
 * Runs script async work where each Task wraps a CompletableFuture, an owner lifetime check and a
 * list of queued continuations, and each created task joins a shared ACTIVE set capped at 256.
 * SHA-256 and JSON compaction run on a lazily built two-thread pool, and delays and timeouts on a
 * single timer thread, so futures may complete off the tick thread. Continuations never run there:
 * the server tick handler removes finished tasks from ACTIVE, counts them, then runs their queued
 * callbacks. stop cancels everything and drops the pools and counters.
 */
package bin.cnpcplus.script.tools;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Subscribed to the Forge event bus so the static tick handler below receives server ticks.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class ScriptAsync {
    /**
     * Snapshot built by getMetrics; pending is the ACTIVE size, so it includes finished tasks not
     * yet swept by a tick, and the counters run from the last stop.
     */
    public static final class Metrics {
        private final int pending;
        private final int queuedCompute;
        private final long completed;
        private final long failed;
        private final long elapsedNanos;

        Metrics(int pending, int queuedCompute, long completed, long failed, long elapsedNanos) {
            this.pending = pending;
            this.queuedCompute = queuedCompute;
            this.completed = completed;
            this.failed = failed;
            this.elapsedNanos = elapsedNanos;
        }

        public int pending() {
            return pending;
        }

        public int queuedCompute() {
            return queuedCompute;
        }

        public long completed() {
            return completed;
        }

        public long failed() {
            return failed;
        }

        public long elapsedNanos() {
            return elapsedNanos;
        }
    }

    /**
     * Insertion-ordered set of tasks the tick handler still has to visit; its size is both the 256
     * cap checked in track and the pending metric.
     */
    private static final Set<Task> ACTIVE = new LinkedHashSet<Task>();
    private static final AtomicInteger THREADS = new AtomicInteger();
    /**
     * FINISHED and FAILED are bumped at most once per task by the tick handler; NANOS sums the run
     * time of compute jobs.
     */
    private static final LongAdder FINISHED = new LongAdder();
    private static final LongAdder FAILED = new LongAdder();
    private static final LongAdder NANOS = new LongAdder();
    /**
     * Both executors are built on first use and discarded by stop, so the first call after stop
     * builds fresh ones.
     */
    private static ThreadPoolExecutor compute;
    private static ScheduledThreadPoolExecutor scheduler;

    public Task submit(String operation, String input) {
        return supply(operation, input);
    }

    public Task supply(String operation, final String input) {
        ScriptWorld.server();
        // Null or over-long input yields an already failed task without touching the compute pool.
        if (input == null || input.length() > 262_144) {
            return failed("INVALID_INPUT");
        }
        // Only these two operation names are accepted; any other gives UNSUPPORTED_OPERATION.
        final Supplier<String> work;
        if ("SHA256".equals(operation)) {
            work = () -> sha256(input);
        } else if ("JSON_COMPACT".equals(operation)) {
            work = () -> new JsonParser().parse(input).toString();
        } else {
            return failed("UNSUPPORTED_OPERATION");
        }
        final CompletableFuture<Object> result = new CompletableFuture<Object>();
        Task task = track(result);
        // track returns an already failed TASK_REJECTED task when 256 tasks are active; returning
        // here keeps that case off the pool.
        if (task.isDone()) return task;
        if (compute == null) {
            // Two fixed threads and a 32-slot queue: with 2 jobs running and 32 waiting, the 35th
            // submission is rejected and lands in the catch below.
            compute = new ThreadPoolExecutor(2, 2, 20L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(32), runnable -> thread(runnable, "compute"));
        }
        try {
            final Future<?> job = compute.submit(() -> {
                long started = System.nanoTime();
                try {
                    // Skips the work if the task was cancelled while queued; any runtime exception
                    // or stack overflow is reported only as OPERATION_FAILED.
                    if (!result.isDone()) result.complete(work.get());
                }
                catch (RuntimeException | StackOverflowError error) {
                    result.completeExceptionally(new IllegalArgumentException("OPERATION_FAILED"));
                }
                finally {
                    // Timing is recorded in finally so failed jobs count toward NANOS as well.
                    NANOS.add(System.nanoTime() - started);
                }
            });
            // Cancelling the task withdraws a still-queued job; cancel(false) does not interrupt a
            // running one, whose later complete call has no effect on the cancelled future.
            result.whenComplete((ignored, error) -> {
                if (result.isCancelled()) job.cancel(false);
            });
        }
        catch (RejectedExecutionException rejected) {
            // A saturated pool fails the task instead of blocking the caller.
            result.completeExceptionally(new IllegalStateException("TASK_REJECTED"));
        }
        return task;
    }

    /**
     * Even a ready value holds an ACTIVE slot until the next tick sweeps and counts it.
     */
    public Task completed(String value) {
        return track(CompletableFuture.completedFuture(value));
    }

    public Task failed(String reason) {
        return track(failure(reason));
    }

    /**
     * Builds an exceptional future without registering it; track uses this for its over-capacity
     * result.
     */
    private static CompletableFuture<Object> failure(String reason) {
        CompletableFuture<Object> result = new CompletableFuture<Object>();
        result.completeExceptionally(new IllegalStateException(reason));
        return result;
    }

    /**
     * Completes with null after the delay; a negative delay fails with INVALID_DURATION in
     * schedule.
     */
    public Task delay(int milliseconds) {
        CompletableFuture<Object> result = new CompletableFuture<Object>();
        Task task = track(result);
        schedule(task, milliseconds, () -> result.complete(null));
        return task;
    }

    /**
     * Races the source task against a timer: the first to finish settles the returned task, later
     * outcomes are ignored, and the source task keeps running after TIMED_OUT.
     */
    public Task timeout(Task task, int milliseconds) {
        CompletableFuture<Object> result = new CompletableFuture<Object>();
        Task timeoutTask = track(result);
        schedule(timeoutTask, milliseconds, () -> result.completeExceptionally(new IllegalStateException("TIMED_OUT")));
        task.future.whenComplete((value, error) -> transfer(result, value, error));
        return timeoutTask;
    }

    /**
     * Succeeds with an unmodifiable list of results in input order; getNow(null) cannot miss a
     * value because thenApply runs only after every input is done. A failed input fails the group,
     * and an empty array gives an empty list at once.
     */
    public Task all(Task[] tasks) {
        CompletableFuture<?>[] futures = Arrays.stream(tasks).map(task -> task.future).toArray(CompletableFuture<?>[]::new);
        return track(CompletableFuture.allOf(futures).thenApply(ignored -> Collections.unmodifiableList(Arrays.stream(futures).map(future -> future.getNow(null)).collect(Collectors.toList()))));
    }

    /**
     * anyOf over no futures never completes, so an empty array is failed at once; otherwise the
     * first input to finish, success or failure, decides the result.
     */
    public Task any(Task[] tasks) {
        if (tasks.length == 0) return failed("EMPTY_GROUP");
        return track(CompletableFuture.anyOf(Arrays.stream(tasks).map(task -> task.future).toArray(CompletableFuture<?>[]::new)));
    }

    public Group createGroup() {
        ScriptWorld.server();
        return new Group();
    }

    public Metrics getMetrics() {
        ScriptWorld.server();
        // queuedCompute counts jobs waiting in the pool queue, not the ones running.
        return new Metrics(ACTIVE.size(), compute == null ? 0 : compute.getQueue().size(), FINISHED.sum(), FAILED.sum(), NANOS.sum());
    }

    /**
     * Lets a script cancel a batch together; the set lives outside ACTIVE and drops finished tasks
     * on each add so completed work does not pile up.
     */
    public static final class Group {
        private final Set<Task> tasks = new LinkedHashSet<Task>();

        public void add(Task task) {
            ScriptWorld.server();
            tasks.removeIf(Task::isDone);
            if (!task.isDone()) tasks.add(task);
        }

        public void cancel() {
            ScriptWorld.server();
            tasks.forEach(Task::cancel);
            tasks.clear();
        }
    }

    /**
     * owner tells whether the creating script scope is still alive; callbacks are run by the tick
     * handler once the task is done; counted stops a task re-added by chain from being counted
     * twice.
     */
    public static final class Task {
        private final CompletableFuture<Object> future;
        private BooleanSupplier owner;
        private final List<Runnable> callbacks = new ArrayList<Runnable>();
        private boolean counted;

        private Task(CompletableFuture<Object> future, BooleanSupplier owner) {
            this.future = future;
            this.owner = owner;
        }

        public boolean cancel() {
            ScriptWorld.server();
            // Does not interrupt; continuations see the cancellation on the next tick.
            return future.cancel(false);
        }

        public boolean isCancelled() {
            return future.isCancelled();
        }

        public boolean isDone() {
            return future.isDone();
        }

        public String getState() {
            // A cancelled future is also done and exceptional, so CANCELLED is tested first and
            // never reported as FAILED.
            return isCancelled() ? "CANCELLED" : !isDone() ? "PENDING" : future.isCompletedExceptionally() ? "FAILED" : "COMPLETED";
        }

        public OperationResult.Diagnostic getError() {
            // Null for pending, successful or cancelled tasks; on a finished failed future handle
            // runs at once, so getNow(null) returns the diagnostic built from the unwrapped
            // message, such as TIMED_OUT.
            return future.isCompletedExceptionally() && !isCancelled()
                    ? future.handle((ignored, error) -> OperationResult.failure("ASYNC", reason(error)).getDiagnostic()).getNow(null)
                    : null;
        }

        public Task thenApply(Function<Object, Object> mapper) {
            return chain((next, value, error) -> {
                // Errors skip the mapper and pass through unchanged.
                if (error != null) transfer(next, null, error);
                else next.complete(mapper.apply(value));
            });
        }

        public Task thenCompose(Function<Object, Task> mapper) {
            return chain((next, value, error) -> {
                // The inner task's outcome is copied into next, so next settles only when the
                // inner task does.
                if (error != null) transfer(next, null, error);
                else mapper.apply(value).future.whenComplete((output, failure) -> transfer(next, output, failure));
            });
        }

        public Task thenAccept(Consumer<Object> action) {
            return thenApply(value -> { action.accept(value); return null; });
        }

        public Task thenRun(Runnable action) {
            return thenApply(value -> { action.run(); return null; });
        }

        public Task onSuccess(Consumer<Object> action) {
            return thenAccept(action);
        }

        public Task onFailure(Consumer<OperationResult.Diagnostic> action) {
            return chain((next, value, error) -> {
                // The diagnostic comes from this task; the outcome is then forwarded unchanged so
                // later steps still see the failure.
                if (error != null) action.accept(getError());
                transfer(next, value, error);
            });
        }

        public Task whenComplete(BiConsumer<Object, OperationResult.Diagnostic> action) {
            return chain((next, value, error) -> {
                // Runs on success and failure alike, with a null diagnostic on success, then
                // forwards the original outcome.
                action.accept(value, error == null ? null : getError());
                transfer(next, value, error);
            });
        }

        public Task recover(Function<OperationResult.Diagnostic, Object> mapper) {
            // next always completes normally, with the value or the mapper's replacement.
            return chain((next, value, error) -> next.complete(error == null ? value : mapper.apply(getError())));
        }

        /**
         * Creates the next task and queues a continuation on this one; nothing runs now, even if
         * this task is done, because callbacks run only from the tick handler. Re-adding this task
         * to ACTIVE makes a task swept on an earlier tick get visited again to run the new
         * callback. next's owner combines its own scope with this task's owner through
         * ScriptScope.withLifetime.
         */
        private Task chain(Continuation action) {
            ScriptWorld.server();
            CompletableFuture<Object> result = new CompletableFuture<Object>();
            Task next = ScriptAsync.track(result);
            // Over capacity, the rejected task is returned with no continuation registered.
            if (next.isDone()) return next;
            BooleanSupplier source = owner;
            BooleanSupplier subscriber = next.owner;
            next.owner = ScriptScope.withLifetime(subscriber, source);
            callbacks.add(() -> {
                if (result.isDone()) return;
                // At run time next is cancelled when this task was cancelled or next's combined
                // lifetime has ended.
                if (isCancelled() || !next.owner.getAsBoolean()) {
                    result.cancel(false);
                    return;
                }
                // This task is already done when the tick runs the callback, so handle calls the
                // action right away on the tick thread.
                future.handle((value, error) -> {
                    // A runtime exception escaping the action fails next with CALLBACK_FAILED
                    // instead of reaching the tick loop.
                    try { ScriptScope.callback(next.owner, () -> action.run(result, value, error)); }
                    catch (RuntimeException callbackFailure) { result.completeExceptionally(new IllegalStateException("CALLBACK_FAILED")); }
                    return null;
                });
            });
            ACTIVE.add(this);
            return next;
        }
    }

    private static Task track(CompletableFuture<Object> future) {
        ScriptWorld.server();
        // Past 256 active tasks the caller gets a task already failed with TASK_REJECTED; it is
        // not in ACTIVE, so the tick handler never counts it, and the future passed in goes
        // unused.
        if (ACTIVE.size() >= 256) return new Task(failure("TASK_REJECTED"), ScriptScope.current());
        Task task = new Task(future, ScriptScope.current());
        ACTIVE.add(task);
        return task;
    }

    private static void schedule(Task task, int milliseconds, Runnable action) {
        // Also skips tasks already settled, such as over-capacity rejects.
        if (task.isDone()) return;
        if (milliseconds < 0) {
            task.future.completeExceptionally(new IllegalArgumentException("INVALID_DURATION"));
            return;
        }
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1, runnable -> thread(runnable, "timer"));
            // Dropping cancelled timers from the queue keeps timers of settled tasks from waiting
            // out their full delay.
            scheduler.setRemoveOnCancelPolicy(true);
        }
        ScheduledFuture<?> timer = scheduler.schedule(action, milliseconds, TimeUnit.MILLISECONDS);
        // Settling the task by any route stops its timer.
        task.future.whenComplete((ignored, error) -> timer.cancel(false));
    }

    private static String reason(Throwable error) {
        // Failures from stages such as allOf arrive wrapped in CompletionException; unwrapping to
        // the cause yields the reason code, e.g. TIMED_OUT, not a wrapper message.
        return error instanceof CompletionException && error.getCause() != null ? reason(error.getCause()) : error.getMessage();
    }

    private static void transfer(CompletableFuture<Object> target, Object value, Throwable error) {
        if (error == null) target.complete(value);
        else target.completeExceptionally(error);
    }

    private static String sha256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(64);
            for (byte current : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first: byte 0xAB gives
                // digits 10 and 11, "ab", so 32 digest bytes make 64 characters.
                result.append(Character.forDigit((current & 0xff) >>> 4, 16)).append(Character.forDigit(current & 0xf, 16));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException unavailable) {
            // As a runtime exception this ends up reported as OPERATION_FAILED by the job's catch.
            throw new IllegalStateException(unavailable);
        }
    }

    private static Thread thread(Runnable runnable, String role) {
        Thread result = new Thread(runnable, "CNPCplus-async-" + role + "-" + THREADS.incrementAndGet());
        // Daemon threads do not hold the JVM open; the shared counter numbers threads across both
        // pools and restarts.
        result.setDaemon(true);
        return result;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at its start.
        if (event.phase != TickEvent.Phase.START) return;
        // Iterates a copy because callbacks may create or chain tasks, which adds to ACTIVE
        // mid-loop.
        for (Task task : new ArrayList<Task>(ACTIVE)) {
            // Tasks whose owner has ended are cancelled and lose their continuations before the
            // done check, so they are swept this tick.
            if (!task.owner.getAsBoolean()) {
                task.future.cancel(false);
                task.callbacks.clear();
            }
            if (!task.isDone()) continue;
            ACTIVE.remove(task);
            if (!task.counted) {
                task.counted = true;
                FINISHED.increment();
                // A cancelled task counts as finished but not failed, since getState reports
                // CANCELLED first.
                if (task.getState().equals("FAILED")) FAILED.increment();
            }
            // Callbacks are copied and cleared before running, so one that chains on the same task
            // queues a new entry for a later tick instead of running now.
            List<Runnable> ready = new ArrayList<Runnable>(task.callbacks);
            task.callbacks.clear();
            ready.forEach(Runnable::run);
        }
    }

    /**
     * Each tracked task gets a constant false owner so later lifetime checks on it fail;
     * shutdownNow interrupts running jobs and the counters restart from zero.
     */
    public static void stop() {
        for (Task task : ACTIVE) {
            task.future.cancel(false);
            task.callbacks.clear();
            task.owner = () -> false;
        }
        ACTIVE.clear();
        if (compute != null) { compute.shutdownNow(); compute = null; }
        if (scheduler != null) { scheduler.shutdownNow(); scheduler = null; }
        FINISHED.reset();
        FAILED.reset();
        NANOS.reset();
    }

    @FunctionalInterface
    private interface Continuation {
        /**
         * Receives the next task's future and this task's outcome; value is meaningful only when
         * error is null.
         */
        void run(CompletableFuture<Object> next, Object value, Throwable error);
    }
}
