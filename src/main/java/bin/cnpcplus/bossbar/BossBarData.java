/*
 * Stores custom boss-bar settings per NPC display and server-side colours per boss info, both in
 * weak-keyed maps. put() records the settings, copies the mode into the display and flags a client
 * update. When the world's field_72995_K flag is false, it also records the colour and sends it to
 * every player returned by func_186757_c. sync() sends a single player the recorded colour, or a
 * removal.
 */
package bin.cnpcplus.bossbar;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.BossInfoServer;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataDisplay;

public final class BossBarData {
    /**
     * Weak keys let entries vanish once a display is no longer referenced elsewhere; wrapping
     * makes single calls synchronized.
     */
    private static final Map<DataDisplay, BossBarSettings> SETTINGS =
            Collections.synchronizedMap(new WeakHashMap<DataDisplay, BossBarSettings>());
    /**
     * Plain WeakHashMap with no synchronization; it is written only in put's branch where
     * field_72995_K is false.
     */
    private static final Map<BossInfoServer, Integer> COLORS = new WeakHashMap<BossInfoServer, Integer>();
    private BossBarData() {}

    public static BossBarSettings get(DataDisplay display) {
        // The fallback is built from the display's own bar mode and legacy colour index on every
        // miss, and is never stored.
        return SETTINGS.getOrDefault(display, new BossBarSettings(display.getBossbar(),
                BossBarSettings.legacyColor(display.getBossColor())));
    }

    public static void put(EntityNPCInterface npc, BossBarSettings settings) {
        SETTINGS.put(npc.display, settings);
        npc.display.setBossbar(settings.mode);
        npc.updateClient = true;
        if (!npc.field_70170_p.field_72995_K) {
            COLORS.put(npc.bossInfo, Integer.valueOf(settings.rgb));
            for (EntityPlayerMP player : npc.bossInfo.func_186757_c()) sync(npc.bossInfo, player, false);
        }
    }

    public static void nativeMode(EntityNPCInterface npc) {
        // Keeps the current colour but takes the mode back from the display, storing an entry even
        // if none existed before.
        SETTINGS.put(npc.display, new BossBarSettings(npc.display.getBossbar(), get(npc.display).rgb));
    }

    public static void sync(BossInfoServer boss, EntityPlayerMP player, boolean removed) {
        Integer color = COLORS.get(boss);
        // No packet is sent for a boss with no recorded colour.
        if (color != null) CraftingViewNetwork.CHANNEL.sendTo(new BossBarPacket(boss.func_186737_d(), color.intValue(), removed), player);
    }
}
