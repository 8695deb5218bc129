/*
 * Immutable description of one script invocation, either a hook or a callback, tying a page
 * context to an optional hook name, an optional event object and a fixed map of named bindings.
 */
package bin.cnpcplus.api.script;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class InvocationContext {
    public enum Kind { HOOK, CALLBACK }

    private final PageContext pageContext;
    private final Kind kind;
    private final String hook;
    private final Object event;
    private final Map<String, Object> bindings;

    public InvocationContext(PageContext pageContext, Kind kind, String hook, Object event,
                             Map<String, Object> bindings) {
        this.pageContext = pageContext;
        this.kind = kind;
        this.hook = hook;
        this.event = event;
        // Bindings are copied into an insertion-ordered map and wrapped read-only, so later
        // changes to the caller's map are not seen; a null map makes the LinkedHashMap copy throw
        // NullPointerException.
        this.bindings = Collections.unmodifiableMap(new LinkedHashMap<>(bindings));
    }

    public PageContext pageContext() {
        return pageContext;
    }

    public Kind kind() {
        return kind;
    }

    public Optional<String> hook() {
        return Optional.ofNullable(hook);
    }

    public Optional<Object> event() {
        return Optional.ofNullable(event);
    }

    public Map<String, Object> bindings() {
        return bindings;
    }
}
