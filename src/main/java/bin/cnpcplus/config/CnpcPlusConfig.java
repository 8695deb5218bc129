/*
 * Holds the mod's options in static fields that start with the same defaults load passes to
 * Forge's Configuration. As a result, a getter called before load agrees with a fresh file. load
 * reads every option once, with Forge clamping numbers into the ranges given, for example a
 * followerTeleportRange of 300 reads as 256. It saves the file only when Forge reports a change,
 * such as a key added with its default, and finally reads the two inventory tab options.
 * refreshInventoryOptions can run again later and re-reads only those two options from disk.
 */
package bin.cnpcplus.config;

import java.io.File;

import bin.cnpcplus.follower.FollowerMessages;

import net.minecraftforge.common.config.Configuration;

/**
 * The mod's options, read from its Forge config file at pre-init. Until then every getter gives
 * its default.
 */
public final class CnpcPlusConfig {
    private static final String AI = "ai";
    private static final String PERFORMANCE = "performance";
    private static final String FOLLOWER = "follower";
    private static final String PLAYER_DATA = "playerdata";
    private static final String CLIENT = "client";

    /**
     * Null until load runs; refreshInventoryOptions returns early while it is null.
     */
    private static Configuration config;
    /**
     * Each default here must equal the default passed in load, or a getter called before load
     * would disagree with a freshly written file.
     */
    private static int returnHomeTimeoutTicks = 600;
    private static boolean returnHomeSmoothArrival = true;
    private static double returnHomeArrivalTolerance = 1.5;
    private static boolean independentRespawnClock = true;
    private static boolean pruneCombatAggressors = true;
    private static boolean targetSearchOptimized = true;
    private static int followerTeleportRange = 16;
    /**
     * 0 means no limit, as the option's description says.
     */
    private static int maxHiredNpcs = 0;
    private static String hireLimitMessage = FollowerMessages.LIMIT_DEFAULT;
    /**
     * 0 turns autosave off; load keeps the value within 0..86400 seconds.
     */
    private static int playerDataAutoSaveSeconds = 30;
    private static boolean wandNpcHitboxes = true;
    private static boolean bardWandRange = true;
    private static boolean showInventoryFactionTab = true;
    private static boolean showInventoryQuestTab = true;

    private CnpcPlusConfig() {
    }

    public static void load(File file) {
        config = new Configuration(file);
        config.load();
        returnHomeTimeoutTicks = config.getInt("returnHomeTimeoutTicks", AI, 600, 20, 72000,
                "Ticks an NPC may spend walking home before it is teleported");
        returnHomeSmoothArrival = config.getBoolean("returnHomeSmoothArrival", AI, true,
                "Re-path instead of teleporting when a returning NPC is already near home");
        // getFloat gives a float that is widened to double; 1.5F is exact, so the default reads
        // back as 1.5.
        returnHomeArrivalTolerance = config.getFloat("returnHomeArrivalTolerance", AI, 1.5F, 0F, 16F,
                "Horizontal distance in blocks that counts as arrived home");
        independentRespawnClock = config.getBoolean("independentRespawnClock", AI, true,
                "Count NPC respawn times in world ticks instead of wall-clock time");
        pruneCombatAggressors = config.getBoolean("pruneCombatAggressors", PERFORMANCE, true,
                "Drop dead aggressors and fall back to the one that did the most damage");
        targetSearchOptimized = config.getBoolean("targetSearchOptimized", PERFORMANCE, true,
                "Skip the target scan when no player is in aggro range and pick the nearest in one pass");
        followerTeleportRange = config.getInt("followerTeleportRange", PERFORMANCE, 16, 0, 256,
                "Distance beyond which a follower teleports to its owner (0 or less: off)");
        maxHiredNpcs = config.getInt("maxHiredNpcs", FOLLOWER, 0, 0, 1000,
                "Followers one player may hire at once (0: no limit)");
        hireLimitMessage = config.getString("hireLimitMessage", FOLLOWER, FollowerMessages.LIMIT_DEFAULT,
                "What a follower says when the hire limit is reached");
        playerDataAutoSaveSeconds = config.getInt("playerDataAutoSaveSeconds", PLAYER_DATA, 30, 0, 86400,
                "Seconds between player data autosaves (0: off)");
        wandNpcHitboxes = config.getBoolean("wandNpcHitboxes", CLIENT, true,
                "Show NPC hitboxes while holding the wand");
        bardWandRange = config.getBoolean("bardWandRange", CLIENT, true,
                "Show bard ranges while holding the wand, cloner or scripter");
        // Saving only on change leaves an unchanged file alone, while a first run, where every key
        // is new, writes all defaults out.
        if (config.hasChanged()) {
            config.save();
        }
        // Runs last, so the tab options are read from the Configuration just loaded.
        refreshInventoryOptions();
    }

    /** Re-reads the inventory tab options from the file, so edits apply without a restart. */
    public static void refreshInventoryOptions() {
        if (config == null) {
            return;
        }
        // Reloads from disk so edits made while the game runs take effect; when called from load
        // this reads the file a second time.
        config.load();
        showInventoryFactionTab = config.getBoolean("showInventoryFactionTab", CLIENT, true,
                "Show the faction tab in the player inventory");
        showInventoryQuestTab = config.getBoolean("showInventoryQuestTab", CLIENT, true,
                "Show the quest tab in the player inventory");
        if (config.hasChanged()) {
            config.save();
        }
    }

    public static int getReturnHomeTimeoutTicks() {
        return returnHomeTimeoutTicks;
    }

    public static boolean isReturnHomeSmoothArrival() {
        return returnHomeSmoothArrival;
    }

    public static double getReturnHomeArrivalTolerance() {
        return returnHomeArrivalTolerance;
    }

    public static boolean independentRespawnClock() {
        return independentRespawnClock;
    }

    public static boolean isPruneCombatAggressors() {
        return pruneCombatAggressors;
    }

    public static boolean isTargetSearchOptimized() {
        return targetSearchOptimized;
    }

    public static int getFollowerTeleportRange() {
        return followerTeleportRange;
    }

    public static int getMaxHiredNpcs() {
        return maxHiredNpcs;
    }

    public static String getHireLimitMessage() {
        return hireLimitMessage;
    }

    public static int getPlayerDataAutoSaveSeconds() {
        return playerDataAutoSaveSeconds;
    }

    public static boolean wandNpcHitboxes() {
        return wandNpcHitboxes;
    }

    public static boolean bardWandRange() {
        return bardWandRange;
    }

    public static boolean showInventoryFactionTab() {
        return showInventoryFactionTab;
    }

    public static boolean showInventoryQuestTab() {
        return showInventoryQuestTab;
    }
}
