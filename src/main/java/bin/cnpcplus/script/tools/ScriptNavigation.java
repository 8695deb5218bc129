/*
 * Wraps a living mob's pathfinding for scripts. canReach validates the mob and target, asks for a
 * path to the target's block, and accepts it only if the path's end is within options.accuracy of
 * the target and has at most maxNodes points; it then returns an immutable PathSnapshot. canReach
 * (past its entity checks) and stop record a Probe (server tick plus reason) per mob in a weak
 * map. Those records drive the ten-tick rate limit, getFailureReason, and getState's choice
 * between CANCELLED and IDLE.
 */
package bin.cnpcplus.script.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLiving;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.entity.IEntity;

public final class ScriptNavigation {
    /**
     * Instances come only from options(), so accuracy is always 0 to 8 and maxNodes at least 1.
     */
    public static final class Options {
        final int accuracy;
        final int maxNodes;
        Options(int accuracy, int maxNodes) { this.accuracy = accuracy; this.maxNodes = maxNodes; }
        public int accuracy() { return accuracy; }
        public int maxNodes() { return maxNodes; }
    }

    /**
     * reachable is true only for snapshots built by canReach, which passes a target; snapshots
     * from getPath carry a null target, reachable false and failure reason "UNKNOWN".
     */
    public static final class PathSnapshot {
        private final boolean reachable;
        private final double length;
        private final Position start;
        private final Position target;
        private final List<Position> nodes;
        private final String status;
        private final String reason;
        PathSnapshot(boolean reachable, double length, Position start, Position target, List<Position> nodes, String status, String reason) {
            this.reachable = reachable; this.length = length; this.start = start; this.target = target; this.nodes = Collections.unmodifiableList(nodes); this.status = status; this.reason = reason;
        }
        public boolean isReachable() { return reachable; }
        public int nodeCount() { return nodes.size(); }
        public double length() { return length; }
        public Position startPosition() { return start; }
        public Position targetPosition() { return target; }
        public List<Position> nodes() { return nodes; }
        public String status() { return status; }
        public String failureReason() { return reason; }
    }

    /**
     * Keyed weakly by the mob, so a record lasts as long as the mob object stays referenced
     * elsewhere; each new probe or stop replaces the previous one.
     */
    private final Map<EntityLiving, Probe> probes = new WeakHashMap<EntityLiving, Probe>();
    public Options options(int accuracy, int maxNodes) {
        if (accuracy < 0 || accuracy > 8 || maxNodes < 1) throw new IllegalArgumentException("Invalid accuracy or node limit");
        return new Options(accuracy, maxNodes);
    }
    /**
     * Defaults allow the path end to be one block off the target and the path to have up to 256
     * points.
     */
    public OperationResult<PathSnapshot> canReach(IEntity<?> entity, Position target) { return canReach(entity, target, options(1, 256)); }
    public OperationResult<PathSnapshot> canReach(IEntity<?> entity, Position target, Options options) {
        // The tick is read before any check, so every Probe recorded by this call carries the tick
        // at which the call began.
        int tick = ScriptWorld.server().func_71259_af();
        if (!(entity.getMCEntity() instanceof EntityLiving)) return OperationResult.failure("NAVIGATION", "ENTITY_NOT_MOB");
        EntityLiving living = (EntityLiving) entity.getMCEntity();
        if (!(living.field_70170_p instanceof WorldServer) || living.field_70128_L) return OperationResult.failure("NAVIGATION", "NAVIGATION_UNAVAILABLE");
        WorldServer world = (WorldServer) living.field_70170_p;
        // Invalid and unloaded targets are recorded before the rate-limit check, and still open a
        // window: an invalid target at tick 100 makes a valid call at tick 105 return
        // RATE_LIMITED.
        if (!ScriptWorld.valid(target) || target.y() < 0 || target.y() >= 256) return probe(living, tick, "TARGET_INVALID");
        if (!ScriptWorld.loaded(world, ScriptWorld.block(target))) return probe(living, tick, "TARGET_UNLOADED");
        Probe previous = probes.get(living);
        // Calls on the same mob less than 10 ticks after its last record fail without touching
        // that record, so the window is not extended.
        if (previous != null && tick - previous.tick < 10) return OperationResult.failure("NAVIGATION", "RATE_LIMITED");
        // The float is truncated after adding 8, and the box around the mob's block grown by this
        // radius must be loaded before a path is requested.
        int pathRadius = (int) (living.func_70661_as().func_111269_d() + 8.0F);
        if (!ScriptWorld.loaded(world, new AxisAlignedBB(living.func_180425_c()).func_186662_g(pathRadius))) return probe(living, tick, "TARGET_UNLOADED");
        Path path = living.func_70661_as().func_179680_a(ScriptWorld.block(target));
        PathPoint end = path == null ? null : path.func_75870_c();
        // Manhattan distance from the path end to the floored target. Target (10.7, 64, -3.2)
        // floors to (10, 64, -4); end (11, 64, -4) gives 1, which passes the default accuracy of
        // 1.
        if (end == null || Math.abs(end.field_75839_a - MathHelper.func_76128_c(target.x())) + Math.abs(end.field_75837_b - MathHelper.func_76128_c(target.y())) + Math.abs(end.field_75838_c - MathHelper.func_76128_c(target.z())) > options.accuracy) return probe(living, tick, "NO_PATH");
        if (path.func_75874_d() > options.maxNodes) return probe(living, tick, "PATH_TOO_LONG");
        // A success is stored with a null reason, so getFailureReason then returns null.
        probes.put(living, new Probe(tick, null));
        return OperationResult.success(snapshot(path, "REACHABLE", target));
    }
    private OperationResult<PathSnapshot> probe(EntityLiving living, int tick, String reason) { probes.put(living, new Probe(tick, reason)); return OperationResult.failure("NAVIGATION", reason); }
    public String getState(IEntity<?> entity) {
        ScriptWorld.server();
        if (!(entity.getMCEntity() instanceof EntityLiving) || entity.getMCEntity().field_70128_L) return "UNKNOWN";
        EntityLiving living = (EntityLiving) entity.getMCEntity();
        Path path = living.func_70661_as().func_75505_d();
        // With no current path, the state is CANCELLED only when the last record came from stop.
        if (path == null) return "INTERRUPTED".equals(getFailureReason(entity)) ? "CANCELLED" : "IDLE";
        return living.func_70661_as().func_75500_f() ? "UNKNOWN" : "FOLLOWING";
    }
    public PathSnapshot getPath(IEntity<?> entity) {
        ScriptWorld.server();
        if (!(entity.getMCEntity() instanceof EntityLiving)) return null;
        Path path = ((EntityLiving) entity.getMCEntity()).func_70661_as().func_75505_d();
        return path == null ? null : snapshot(path, getState(entity), null);
    }
    public String getPathStatus(IEntity<?> entity) { return getState(entity); }
    /**
     * The mob-type check comes before the dead check, so a dead non-mob reports ENTITY_NOT_MOB;
     * null means no record yet or the last probe succeeded.
     */
    public String getFailureReason(IEntity<?> entity) {
        ScriptWorld.server();
        if (!(entity.getMCEntity() instanceof EntityLiving)) return "ENTITY_NOT_MOB";
        if (entity.getMCEntity().field_70128_L) return "NAVIGATION_UNAVAILABLE";
        Probe probe = probes.get(entity.getMCEntity());
        return probe == null ? null : probe.reason;
    }
    /**
     * Also starts a ten-tick window during which canReach on this mob returns RATE_LIMITED.
     */
    public boolean stop(IEntity<?> entity) {
        int tick = ScriptWorld.server().func_71259_af();
        if (!(entity.getMCEntity() instanceof EntityLiving) || entity.getMCEntity().field_70128_L) return false;
        EntityLiving living = (EntityLiving) entity.getMCEntity();
        living.func_70661_as().func_75499_g();
        probes.put(living, new Probe(tick, "INTERRUPTED"));
        return true;
    }
    private static final class Probe { final int tick; final String reason; Probe(int tick, String reason) { this.tick = tick; this.reason = reason; } }
    /**
     * Length is the sum of straight-line distances between consecutive points: (0,64,0), (1,64,0),
     * (1,65,1) gives 1 + √2 ≈ 2.414. The start position is null when the path has no points.
     */
    private PathSnapshot snapshot(Path path, String status, Position target) {
        List<Position> nodes = new ArrayList<Position>(); double length = 0;
        for (int index = 0; index < path.func_75874_d(); index++) { PathPoint node = path.func_75877_a(index); Position position = new Position(node.field_75839_a, node.field_75837_b, node.field_75838_c); if (!nodes.isEmpty()) length += position.distance(nodes.get(nodes.size() - 1)); nodes.add(position); }
        return new PathSnapshot(target != null, length, nodes.isEmpty() ? null : nodes.get(0), target, nodes, status, target == null ? "UNKNOWN" : null);
    }
}
