/*
 * Holds the source a provider loads: one main unit, its linked units in order, and a revision
 * number, with every unit id unique across the bundle.
 */
package bin.cnpcplus.api.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Immutable source input for a provider: a main unit plus uniquely identified linked units. */
public final class SourceBundle {
    private final SourceUnit main;
    private final List<SourceUnit> linked;
    private final long revision;

    public SourceBundle(SourceUnit main, List<SourceUnit> linked, long revision) {
        // A null linked list counts as empty; it is copied, so later edits by the caller do not
        // change the bundle. The main unit's id is seeded into the set, so a linked unit that
        // reuses it is rejected like any other duplicate or null unit.
        if (main == null) throw new IllegalArgumentException("main");
        final List<SourceUnit> copy = new ArrayList<SourceUnit>(linked == null ? Collections.<SourceUnit>emptyList() : linked);
        final Set<String> ids = new HashSet<String>(); ids.add(main.sourceId());
        for (SourceUnit unit : copy) if (unit == null || !ids.add(unit.sourceId()))
            throw new IllegalArgumentException("Duplicate or null source unit");
        this.main = main; this.linked = Collections.unmodifiableList(copy); this.revision = revision;
    }

    public SourceUnit main() { return main; }
    public List<SourceUnit> linked() { return linked; }
    public long revision() { return revision; }
}
