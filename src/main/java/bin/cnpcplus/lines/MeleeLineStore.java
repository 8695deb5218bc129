package bin.cnpcplus.lines;

import java.util.Map;
import java.util.WeakHashMap;

import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.data.DataAdvanced;

/**
 * The lines an NPC says on a melee attack, one Lines per DataAdvanced, with weak keys so entries
 * end with their owner.
 */
public final class MeleeLineStore {
    private static final Map<DataAdvanced, Lines> DATA = new WeakHashMap<>();

    private MeleeLineStore() {}

    /** Creates an empty Lines on first use, so this never returns null. */
    public static Lines get(DataAdvanced advanced) { return DATA.computeIfAbsent(advanced, key -> new Lines()); }
}
