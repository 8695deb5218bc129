/*
 * Keeps numbered countdown timers in a map keyed by id and implements the ITimers contract: start
 * refuses an id already in use while forceStart overwrites it. The owner drives it by calling tick
 * once per tick, which counts every timer down and passes each id that reaches zero to a callback,
 * re-arming repeating timers and dropping one-shot ones.
 */
package bin.cnpcplus.script;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

import noppes.npcs.api.CustomNPCsException;
import noppes.npcs.api.ITimers;

public final class ScriptItemTimers implements ITimers {
    private static final class Timer {
        final int interval;
        final boolean repeating;
        int remaining;

        Timer(int interval, boolean repeating) {
            this.remaining = interval;
            this.interval = interval;
            this.repeating = repeating;
        }
    }

    private final Map<Integer, Timer> timers = new HashMap<>();

    @Override
    public void start(int id, int ticks, boolean repeat) {
        if (has(id)) {
            throw new CustomNPCsException("There is already a timer with id: " + id);
        }
        forceStart(id, ticks, repeat);
    }

    @Override
    public void forceStart(int id, int ticks, boolean repeat) {
        // Intervals below 1 are raised to 1, so forceStart(3, 0, false) fires on the very next
        // tick.
        timers.put(id, new Timer(Math.max(1, ticks), repeat));
    }

    @Override
    public boolean has(int id) {
        return timers.containsKey(id);
    }

    @Override
    public boolean stop(int id) {
        return timers.remove(id) != null;
    }

    @Override
    public void reset(int id) {
        Timer timer = timers.get(id);
        if (timer != null) {
            timer.remaining = timer.interval;
        }
    }

    @Override
    public void clear() {
        timers.clear();
    }

    public void tick(IntConsumer fire) {
        // Iterating a snapshot lets the callback start or stop timers without breaking the loop.
        for (Map.Entry<Integer, Timer> entry : new HashMap<>(timers).entrySet()) {
            Timer timer = entry.getValue();
            // Skips entries that an earlier callback in this same tick stopped or replaced.
            if (timers.get(entry.getKey()) != timer) {
                continue;
            }
            // A timer started with 3 ticks fires on the third tick call after it was started.
            if (--timer.remaining <= 0) {
                if (timer.repeating) {
                    timer.remaining = timer.interval;
                } else {
                    timers.remove(entry.getKey());
                }
                // The callback runs after re-arm or removal, so it can, for example, start the
                // same id again without a duplicate-id error.
                fire.accept(entry.getKey());
            }
        }
    }
}
