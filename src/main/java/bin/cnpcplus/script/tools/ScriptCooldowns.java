/*
 * Tracks named cooldowns per owner against a tick counter that the server tick handler advances at
 * the end of each tick. Entities are keyed by UUID in a plain map, scripted blocks and items by
 * their tile entity or item stack in a weak map, and each owner maps cooldown IDs to the clock
 * value where they end. Every 20 ticks expired entries and emptied owner maps are purged; stop
 * resets everything.
 */
package bin.cnpcplus.script.tools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.api.item.IItemScripted;

/** Server-only cooldowns keyed by entity, scripted block or scripted item, counted in server ticks. */
@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class ScriptCooldowns {
    private static final Map<UUID, Map<String, Long>> ENTITIES = new HashMap<UUID, Map<String, Long>>();
    /**
     * Object keys are held weakly, so a discarded tile entity or stack drops its timers; entity
     * entries stay until purged.
     */
    private static final Map<Object, Map<String, Long>> OBJECTS = new WeakHashMap<Object, Map<String, Long>>();
    /**
     * Counts server ticks since start or the last stop; stored end times are absolute values of
     * it.
     */
    private static long clock;

    /** Starts or replaces a cooldown. Zero makes it immediately ready. */
    public void start(Object owner, String id, int ticks) {
        if (ticks < 0) throw new IllegalArgumentException("durationTicks must be nonnegative");
        Map<String, Long> ends = timers(owner, id);
        if (ticks == 0) ends.remove(id);
        else ends.put(id, clock + ticks);
    }

    public int getRemaining(Object owner, String id) {
        // A missing ID defaults to the clock, giving zero; started with 40 at clock 100, the end
        // is 140 and at clock 130 this returns 10.
        return (int) Math.max(0L, timers(owner, id).getOrDefault(id, clock) - clock);
    }

    public boolean isReady(Object owner, String id) {
        return getRemaining(owner, id) == 0;
    }

    /** Checks readiness and starts the cooldown when it is ready. */
    public boolean tryStart(Object owner, String id, int ticks) {
        if (ticks < 0) throw new IllegalArgumentException("durationTicks must be nonnegative");
        Map<String, Long> ends = timers(owner, id);
        // An end equal to the clock counts as ready, as in the purge's <= test; zero ticks reports
        // success without storing anything.
        if (ends.getOrDefault(id, clock) > clock) return false;
        if (ticks > 0) ends.put(id, clock + ticks);
        return true;
    }

    public void clear(Object owner, String id) {
        timers(owner, id).remove(id);
    }

    /**
     * Reads create an empty owner map too; the periodic purge removes it again.
     */
    private static Map<String, Long> timers(Object owner, String id) {
        ScriptWorld.server();
        if (id == null || id.trim().isEmpty() || id.length() > 128) throw new IllegalArgumentException("Invalid cooldown ID");
        if (owner instanceof IEntity) {
            return ENTITIES.computeIfAbsent(((IEntity) owner).getMCEntity().func_110124_au(), key -> new HashMap<String, Long>());
        }
        Object key = owner instanceof IBlock ? ((IBlock) owner).getMCTileEntity() : owner instanceof IItemScripted ? ((IItemScripted) owner).getMCItemStack() : null;
        if (key == null) throw new IllegalArgumentException("Expected NPC, player, scripted block, door or carrier");
        return OBJECTS.computeIfAbsent(key, value -> new HashMap<String, Long>());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Purging only every 20 ticks is harmless because reads compare against the clock, so an
        // expired entry still reads as ready.
        if (event.phase != TickEvent.Phase.END || ++clock % 20 != 0) return;
        for (Map<?, Map<String, Long>> owners : Arrays.asList(ENTITIES, OBJECTS)) {
            owners.values().removeIf(ends -> {
                ends.values().removeIf(end -> end <= clock);
                return ends.isEmpty();
            });
        }
    }

    public static void stop() {
        ENTITIES.clear();
        OBJECTS.clear();
        clock = 0L;
    }
}
