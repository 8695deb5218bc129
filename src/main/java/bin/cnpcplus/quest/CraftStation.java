/*
 * Lists the stations a craft quest slot can name; each constant carries the lowercase key stored
 * in quest data.
 */
package bin.cnpcplus.quest;

/** The crafting stations supported by craft quests. */
public enum CraftStation {
    WORKBENCH("workbench"),
    CARPENTRY("carpentry"),
    ANVIL("anvil"),
    SMITHING("smithing"),
    BREWING("brewing"),
    CAMPFIRE("campfire"),
    FURNACE("furnace"),
    DROP("drop"),
    GRINDSTONE("grindstone");

    public final String key;

    CraftStation(String key) {
        this.key = key;
    }

    /**
     * Linear lookup by key; an unknown or null key returns null.
     */
    public static CraftStation byKey(String key) {
        for (CraftStation station : values()) {
            if (station.key.equals(key)) {
                return station;
            }
        }
        return null;
    }
}
