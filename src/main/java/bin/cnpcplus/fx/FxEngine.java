/*
 * Keeps a per-world queue of running particle patterns and emits them a few at a time from the
 * world tick. spawn and spawnFollow build an Instance from copied configs and enqueue it. tick
 * expires instances, then hands each a share of a 1024-particle budget through drive, which stores
 * its layer and point so the next call resumes where the last stopped. The queue is rotated after
 * every tick, and unload and clear drop queued work for one world or for all worlds.
 */
package bin.cnpcplus.fx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Streams particles in small budgeted batches per world tick. */
public final class FxEngine {
    /**
     * Identity-keyed, so each world object has its own queue; a world's entry is removed when its
     * queue empties or the world unloads.
     */
    private static final Map<WorldServer, List<Instance>> QUEUES = new IdentityHashMap<>();

    private static final class Layer {
        final EnumParticleTypes particle;
        final FxShape shape;
        final double[] points;
        Layer(EnumParticleTypes particle, FxShape shape) {
            this.particle = particle;
            this.shape = shape;
            // Template points are sampled once here and reused every tick; only transform runs per
            // particle.
            this.points = shape.points();
        }
    }

    private static final class Instance {
        final Entity owner;
        final double x;
        final double y;
        final double z;
        final long start;
        final List<Layer> layers = new ArrayList<>();
        /**
         * Lifetime in ticks is the longest duration among the layers, starting from 1; layer and
         * point form drive's resume cursor.
         */
        int duration = 1;
        int layer;
        int point;
        int totalPoints;
        Instance(Entity owner, double x, double y, double z, long start, List<FxConfig> configs) {
            this.owner = owner;
            this.x = x;
            this.y = y;
            this.z = z;
            this.start = start;
            // Configs are normalized through FxConfig.copy, and entries whose particle id does not
            // resolve add no layers.
            for (FxConfig config : FxConfig.copy(configs)) {
                EnumParticleTypes type = FxConfig.resolve(config.particleId);
                if (type == null) continue;
                for (FxShape shape : config.shapes) {
                    Layer layer = new Layer(type, shape);
                    layers.add(layer);
                    duration = Math.max(duration, shape.duration());
                    // points holds x/z pairs, so a layer of 32 doubles adds 16 points.
                    totalPoints += layer.points.length / 2;
                }
            }
        }
        /**
         * Follows the owner's current position while it is alive, otherwise falls back to the
         * spawn position.
         */
        double px() { return owner != null && !owner.field_70128_L ? owner.field_70165_t : x; }
        double py() { return owner != null && !owner.field_70128_L ? owner.field_70163_u : y; }
        double pz() { return owner != null && !owner.field_70128_L ? owner.field_70161_v : z; }
    }

    /** Schedules a stationary pattern; dropped when the world queue is full. */
    public static void spawn(WorldServer world, double x, double y, double z, List<FxConfig> configs) {
        if (configs == null || configs.isEmpty()) return;
        List<Instance> queue = QUEUES.computeIfAbsent(world, w -> new ArrayList<>());
        // Each world holds at most 32 instances; further requests are dropped, and an instance
        // with no usable layer is never queued.
        if (queue.size() >= 32) return;
        Instance instance = new Instance(null, x, y, z, world.func_82737_E(), configs);
        if (!instance.layers.isEmpty()) queue.add(instance);
    }

    /** Attaches the pattern to an entity for as long as it remains alive in the same world. */
    public static void spawnFollow(WorldServer world, Entity owner, List<FxConfig> configs) {
        if (owner == null || owner.field_70128_L || configs == null || configs.isEmpty()) return;
        List<Instance> queue = QUEUES.computeIfAbsent(world, w -> new ArrayList<>());
        if (queue.size() >= 32) return;
        Instance instance = new Instance(owner, owner.field_70165_t, owner.field_70163_u, owner.field_70161_v,
            world.func_82737_E(), configs);
        if (!instance.layers.isEmpty()) queue.add(instance);
    }

    @SubscribeEvent
    public static void tick(TickEvent.WorldTickEvent event) {
        // Runs only at the end phase of a server world tick.
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) return;
        WorldServer world = (WorldServer) event.world;
        List<Instance> queue = QUEUES.get(world);
        if (queue == null || queue.isEmpty()) return;
        int budget = 1024;
        Iterator<Instance> it = queue.iterator();
        while (it.hasNext()) {
            Instance instance = it.next();
            // A following instance is dropped once its owner dies or moves to another world.
            if (instance.owner != null && (instance.owner.field_70128_L || instance.owner.field_70170_p != world)) {
                it.remove();
                continue;
            }
            long age = world.func_82737_E() - instance.start;
            // A negative age means the world clock is behind the start time; in that case, and
            // once the age reaches the duration, the instance is discarded.
            if (age < 0 || age >= instance.duration) {
                it.remove();
                continue;
            }
            // Each instance gets at most 256 of the remaining budget, and drive never returns more
            // than it was given, so the budget stays non-negative. If four instances each send
            // 256, a fifth gets nothing this tick but is still checked for expiry.
            if (budget > 0) budget -= drive(world, instance, age, Math.min(256, budget));
        }
        // Moving the head to the tail means a different instance is served first on the next tick.
        if (!queue.isEmpty()) Collections.rotate(queue, -1);
        else QUEUES.remove(world);
    }

    /** Sends up to budget particles, resuming at the layer and point where the last call stopped. */
    private static int drive(WorldServer world, Instance instance, long age, int budget) {
        int sent = 0;
        int skipped = 0;
        double px = instance.px(), py = instance.py(), pz = instance.pz();
        // skipped caps one call at a single pass over all points. An instance with 16 points
        // therefore sends at most 16 per call even with a budget of 256, and a call in which every
        // layer has expired ends instead of looping.
        while (sent < budget && skipped < instance.totalPoints) {
            Layer layer = instance.layers.get(instance.layer);
            int count = layer.points.length / 2;
            // A layer whose duration the current age has reached is skipped whole, and its full
            // point count still goes toward skipped.
            if (age < layer.shape.duration()) {
                double[] pos = layer.shape.transform(
                    layer.points[instance.point * 2], layer.points[instance.point * 2 + 1], age);
                // Emits one particle per point, with zero spread and speed, at the anchor plus the
                // rotated offset.
                world.func_175739_a(layer.particle, px + pos[0], py + pos[1], pz + pos[2],
                    1, 0, 0, 0, 0);
                sent++;
                instance.point++;
                skipped++;
            } else {
                skipped += count;
                instance.point = count;
            }
            // Past the last point the cursor wraps to the next layer, and from the last layer back
            // to the first.
            if (instance.point >= count) {
                instance.point = 0;
                instance.layer = (instance.layer + 1) % instance.layers.size();
            }
        }
        return sent;
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        if (event.getWorld() instanceof WorldServer) {
            // Drops the queue so the map holds no reference to the unloaded world.
            QUEUES.remove(event.getWorld());
        }
    }

    public static void clear() {
        QUEUES.clear();
    }
}
