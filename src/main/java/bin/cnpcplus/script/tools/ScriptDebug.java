/*
 * Gives scripts server logging, value inspection and a metrics snapshot. WARN and ERROR log calls
 * also add a generic diagnostic to a shared list of the 64 most recent, guarded by synchronizing
 * on that list, and capture bundles those diagnostics with scheduler and async metrics and a
 * timestamp.
 */
package bin.cnpcplus.script.tools;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Server-side logging and runtime diagnostics for scripts. */
public final class ScriptDebug {
    private static final Logger LOG = LogManager.getLogger("cnpcplus.script");
    private static final Deque<OperationResult.Diagnostic> RECENT = new ArrayDeque<OperationResult.Diagnostic>();

    /** Writes a server-log message and records WARN/ERROR diagnostics. */
    public void log(String level, String message) {
        String normalized = level.toUpperCase(Locale.ROOT);
        // Case-insensitive; only the five names listed are accepted, anything else throws.
        if (!Arrays.asList("TRACE", "DEBUG", "INFO", "WARN", "ERROR").contains(normalized)) {
            throw new IllegalArgumentException("Unknown log level");
        }
        // The message is an argument to a {} pattern, so braces in script text print as is, and it
        // is cut to 2048 characters.
        LOG.log(Level.valueOf(normalized), "{}", new ScriptText().truncate(message, 2048));
        if (normalized.equals("WARN") || normalized.equals("ERROR")) {
            // Only the severity is kept, WARN mapped to WARNING, with a pointer to the server log;
            // the message text itself is not stored.
            record(new OperationResult.Diagnostic(
                    "CNPCPLUS.DEBUG.SCRIPT_LOG", normalized.equals("WARN") ? "WARNING" : normalized,
                    "Script logged a message. See the server log.", "Debug",
                    Instant.now().toString(), Collections.emptyMap(), ""));
        }
    }

    /** Returns a bounded type summary without exposing object identity or mutable contents. */
    public String inspect(Object value) {
        if (value == null) return "null";
        // Strings report only their length, e.g. a five-character string gives String[5].
        if (value instanceof String) return "String[" + ((String) value).length() + "]";
        if (value instanceof Number || value instanceof Boolean || value instanceof Position) {
            return new ScriptText().truncate(value.toString(), 2048);
        }
        if (value instanceof OperationResult) return "OperationResult[" + ((OperationResult) value).getStatus() + "]";
        // Any other type yields just its simple class name.
        return value.getClass().getSimpleName();
    }

    public static final class Metrics {
        private final int schedulerTasks;
        private final ScriptAsync.Metrics async;

        Metrics(int schedulerTasks, ScriptAsync.Metrics async) {
            this.schedulerTasks = schedulerTasks;
            this.async = async;
        }

        public int schedulerTasks() {
            return schedulerTasks;
        }

        public ScriptAsync.Metrics async() {
            return async;
        }
    }

    public static final class Capture {
        private final String timestamp;
        private final Metrics metrics;
        private final List<OperationResult.Diagnostic> diagnostics;

        Capture(String timestamp, Metrics metrics, List<OperationResult.Diagnostic> diagnostics) {
            this.timestamp = timestamp;
            this.metrics = metrics;
            this.diagnostics = diagnostics;
        }

        public String timestamp() {
            return timestamp;
        }

        public Metrics metrics() {
            return metrics;
        }

        public List<OperationResult.Diagnostic> diagnostics() {
            return diagnostics;
        }
    }

    public Metrics getMetrics() {
        // ScriptAsync keeps its counters in static fields, so a fresh instance reads the shared
        // values.
        return new Metrics(ScriptScheduler.taskCount(), new ScriptAsync().getMetrics());
    }

    /** Creates a snapshot of the current metrics and recent diagnostics. */
    public Capture capture() {
        return new Capture(Instant.now().toString(), getMetrics(), getDiagnostics());
    }

    public List<OperationResult.Diagnostic> getDiagnostics() {
        synchronized (RECENT) {
            // Returns a copy, so callers see no later additions and hold no lock.
            return Collections.unmodifiableList(new ArrayList<OperationResult.Diagnostic>(RECENT));
        }
    }

    static void record(OperationResult.Diagnostic diagnostic) {
        synchronized (RECENT) {
            // Once 64 entries are held, the oldest is dropped before each add.
            if (RECENT.size() == 64) RECENT.removeFirst();
            RECENT.addLast(diagnostic);
        }
    }

    public static void stop() {
        // Clears only the diagnostics; async and scheduler state are reset by their own stop
        // methods.
        synchronized (RECENT) { RECENT.clear(); }
    }
}
