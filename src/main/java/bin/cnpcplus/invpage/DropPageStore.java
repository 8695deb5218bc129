/*
 * Remembers a page number per inventory, clamped to 0..2 and defaulting to 0; the weak,
 * synchronized map lets entries go once their inventory is otherwise unreferenced.
 */
package bin.cnpcplus.invpage;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import noppes.npcs.entity.data.DataInventory;

public class DropPageStore {
    private static final Map<DataInventory, Integer> PAGES = Collections.synchronizedMap(new WeakHashMap<>());
    public static int get(DataInventory inv) { Integer p = PAGES.get(inv); return p == null ? 0 : p; }
    public static void set(DataInventory inv, int page) { if (page < 0) page = 0; if (page > 2) page = 2; PAGES.put(inv, page); }
}
