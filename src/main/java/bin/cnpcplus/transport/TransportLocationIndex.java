/*
 * Keeps a global id-to-location map and each category's own location map consistent as locations
 * are added, moved or removed.
 */
package bin.cnpcplus.transport;

import java.util.Map;

import noppes.npcs.controllers.data.TransportCategory;
import noppes.npcs.controllers.data.TransportLocation;

public final class TransportLocationIndex {
    private TransportLocationIndex() { }

    public static void put(Map<Integer, TransportLocation> global,
                           Map<Integer, TransportCategory> categories,
                           TransportLocation location) {
        // Clearing the id everywhere first keeps a location moved to another category from staying
        // listed in the old one; location.category must not be null.
        remove(global, categories, location.id);
        global.put(location.id, location);
        location.category.locations.put(location.id, location);
    }

    public static TransportLocation remove(Map<Integer, TransportLocation> global,
                                           Map<Integer, TransportCategory> categories, int id) {
        TransportLocation removed = global.remove(id);
        for (TransportCategory category : categories.values()) {
            TransportLocation stale = category.locations.remove(id);
            // When the id was missing from the global map, the first category still holding it
            // becomes the returned location's category.
            if (removed == null && stale != null) {
                stale.category = category;
                removed = stale;
            }
        }
        // Also clears the id from a category the location points to that is not among categories.
        if (removed != null && removed.category != null) removed.category.locations.remove(id);
        return removed;
    }
}
