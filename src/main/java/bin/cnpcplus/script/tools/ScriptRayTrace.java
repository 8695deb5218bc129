/*
 * Casts a ray through a server world. A grid traversal walks the block cells along the ray and
 * stops at the first block that passes the fluid, passable, mode and filter checks and whose shape
 * the ray enters or starts inside. An optional pass over the world's entities then replaces that
 * result with a strictly closer hit. Misses carry a reason: INVALID_DISTANCE, INVALID_RAY,
 * UNSUPPORTED_COLLISION_MODE, NOT_LOADED or NO_HIT. cast uses the option flags to pick the passes,
 * while castBlocks and castEntities each force one pass on and the other off.
 */
package bin.cnpcplus.script.tools;

import java.util.function.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IEntity;

public final class ScriptRayTrace {
    /**
     * cast accepts maxDistance only from 0 to 1024 and collisionMode only as "COLLIDER" or
     * "OUTLINE"; filters may be null, meaning accept all.
     */
    public static final class Options {
        final double maxDistance;
        final boolean includeFluids;
        final boolean includePassableBlocks;
        final IEntity<?> ignoreEntity;
        final Predicate<IEntity<?>> entityFilter;
        final Predicate<ScriptWorld.BlockSnapshot> blockFilter;
        final String collisionMode;
        final boolean traceBlocks;
        final boolean traceEntities;

        Options(double maxDistance, boolean includeFluids, boolean includePassableBlocks, IEntity<?> ignoreEntity, Predicate<IEntity<?>> entityFilter, Predicate<ScriptWorld.BlockSnapshot> blockFilter, String collisionMode, boolean traceBlocks, boolean traceEntities) {
            this.maxDistance = maxDistance; this.includeFluids = includeFluids; this.includePassableBlocks = includePassableBlocks; this.ignoreEntity = ignoreEntity; this.entityFilter = entityFilter; this.blockFilter = blockFilter; this.collisionMode = collisionMode; this.traceBlocks = traceBlocks; this.traceEntities = traceEntities;
        }

        public double maxDistance() { return maxDistance; }
        public boolean includeFluids() { return includeFluids; }
        public boolean includePassableBlocks() { return includePassableBlocks; }
        public IEntity<?> ignoreEntity() { return ignoreEntity; }
        public Predicate<IEntity<?>> entityFilter() { return entityFilter; }
        public Predicate<ScriptWorld.BlockSnapshot> blockFilter() { return blockFilter; }
        public String collisionMode() { return collisionMode; }
        public boolean traceBlocks() { return traceBlocks; }
        public boolean traceEntities() { return traceEntities; }
    }
    /**
     * Defaults skip fluids and passable blocks, use collider shapes, ignore no entity and trace
     * both blocks and entities.
     */
    public Options options(double maxDistance) { return options(maxDistance, false, false, null, null, null, "COLLIDER", true, true); }
    public Options options(double maxDistance, boolean fluids, boolean passable, IEntity<?> ignore, Predicate<IEntity<?>> entities, Predicate<ScriptWorld.BlockSnapshot> blocks, String mode, boolean traceBlocks, boolean traceEntities) { return new Options(maxDistance, fluids, passable, ignore, entities, blocks, mode, traceBlocks, traceEntities); }

    /**
     * Block hits fill hitFace (null when the ray starts inside), blockPosition and blockState;
     * entity hits fill only entity; misses fill only position, distance and missReason.
     */
    public static final class Result {
        private final boolean hit;
        private final boolean isInside;
        private final String hitType;
        private final String hitFace;
        private final String missReason;
        private final Position hitPosition;
        private final double hitDistance;
        private final ScriptMath.BlockPosition blockPosition;
        private final IEntity<?> entity;
        private final ScriptWorld.BlockSnapshot blockState;

        Result(boolean hit, String hitType, Position hitPosition, double hitDistance, String hitFace, ScriptMath.BlockPosition blockPosition, IEntity<?> entity, ScriptWorld.BlockSnapshot blockState, boolean isInside, String missReason) {
            this.hit = hit; this.hitType = hitType; this.hitPosition = hitPosition; this.hitDistance = hitDistance; this.hitFace = hitFace; this.blockPosition = blockPosition; this.entity = entity; this.blockState = blockState; this.isInside = isInside; this.missReason = missReason;
        }

        public boolean hit() { return hit; }
        public String hitType() { return hitType; }
        public Position hitPosition() { return hitPosition; }
        public double hitDistance() { return hitDistance; }
        /**
         * The entity pass starts from this value, so a block hit at distance 3 lets only entities
         * closer than 9 squared win.
         */
        public double hitDistanceSquared() { return hitDistance * hitDistance; }
        public String hitFace() { return hitFace; }
        public ScriptMath.BlockPosition blockPosition() { return blockPosition; }
        public IEntity<?> entity() { return entity; }
        public ScriptWorld.BlockSnapshot blockState() { return blockState; }
        public boolean isInside() { return isInside; }
        public String missReason() { return missReason; }
    }

    public Result cast(IWorld wrapper, ScriptMath.Ray ray, Options options) { return cast(wrapper, ray, options, options.traceBlocks, options.traceEntities); }
    public Result castBlocks(IWorld wrapper, ScriptMath.Ray ray, Options options) { return cast(wrapper, ray, options, true, false); }
    public Result castEntities(IWorld wrapper, ScriptMath.Ray ray, Options options) { return cast(wrapper, ray, options, false, true); }

    private Result cast(IWorld wrapper, ScriptMath.Ray ray, Options options, boolean traceBlocks, boolean traceEntities) {
        WorldServer world = ScriptWorld.level(wrapper);
        double max = options.maxDistance;
        // Written negated so that a NaN distance is also rejected.
        if (!(max >= 0 && max <= 1024)) return miss(ray.origin(), 0, "INVALID_DISTANCE");
        Position direction = ray.direction().normalize(); Position end = ray.origin().add(direction.scale(max));
        // The zero check runs on the normalized direction, after end has already been computed
        // from it.
        if (!ScriptWorld.valid(ray.origin()) || !ScriptWorld.valid(end) || direction.isZero()) return miss(ray.origin(), 0, "INVALID_RAY");
        if (!"COLLIDER".equals(options.collisionMode) && !"OUTLINE".equals(options.collisionMode)) return miss(ray.origin(), 0, "UNSUPPORTED_COLLISION_MODE");
        // The fallback miss sits at the ray's far end with distance max and survives when no block
        // stops the walk.
        Vec3d start = ScriptWorld.vec(ray.origin()), finish = ScriptWorld.vec(end); Result result = miss(end, max, "NO_HIT");
        int[] cell = new int[]{MathHelper.func_76128_c(start.field_72450_a), MathHelper.func_76128_c(start.field_72448_b), MathHelper.func_76128_c(start.field_72449_c)};
        double[] origin = new double[]{start.field_72450_a, start.field_72448_b, start.field_72449_c}; double[] delta = new double[]{direction.x(), direction.y(), direction.z()}; double[] next = new double[3]; int[] step = new int[3];
        // Grid traversal: next[axis] is the ray distance at which the next cell boundary on that axis is crossed
        for (int axis = 0; axis < 3; axis++) { step[axis] = delta[axis] > 0 ? 1 : delta[axis] < 0 ? -1 : 0; next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : (cell[axis] + (step[axis] > 0 ? 1 : 0) - origin[axis]) / delta[axis]; }
        // entered is the ray distance at which the current cell was entered; the walk ends once a
        // cell is entered beyond max.
        double entered = 0;
        while (entered <= max) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // The reported position is where the ray entered the unloaded cell; the entity pass
            // still runs and may replace this miss.
            if (!ScriptWorld.loaded(world, new AxisAlignedBB(pos).func_186662_g(1.0))) { result = miss(ray.origin().add(direction.scale(entered)), entered, "NOT_LOADED"); break; }
            // Cells outside heights 0 to 255 are skipped but still stepped through.
            if (traceBlocks && cell[1] >= 0 && cell[1] < 256) {
                IBlockState state = world.func_180495_p(pos); boolean liquid = state.func_185904_a().func_76224_d(); AxisAlignedBB collider = state.func_185890_d(world, pos);
                // Air is always skipped; liquids count only with includeFluids, and other blocks
                // need a non-null collider unless passable blocks or OUTLINE mode are enabled.
                if (!world.func_175623_d(pos) && (liquid ? options.includeFluids : collider != null || options.includePassableBlocks || "OUTLINE".equals(options.collisionMode))) {
                    ScriptWorld.BlockSnapshot snapshot = ScriptWorld.snapshot(world, pos, state);
                    if (options.blockFilter == null || options.blockFilter.test(snapshot)) {
                        // Passable blocks, OUTLINE mode and liquids use the selection outline, which
                        // is already in world coordinates; the rest use the collider, moved there.
                        boolean outline = options.includePassableBlocks || "OUTLINE".equals(options.collisionMode) || liquid;
                        AxisAlignedBB selected = outline ? state.func_185900_c(world, pos) : collider.func_186670_a(pos);
                        // If the ray starts inside the shape, the hit is the start point at
                        // distance 0 with no face.
                        boolean inside = selected.func_72318_a(start); RayTraceResult blockHit = outline ? selected.func_72327_a(start, finish) : state.func_185910_a(world, pos, start, finish);
                        if (inside || blockHit != null) { Vec3d point = inside ? start : blockHit.field_72307_f; result = new Result(true, "BLOCK", ScriptWorld.position(point), start.func_72438_d(point), inside ? null : blockHit.field_178784_b.func_176610_l(), new ScriptMath.BlockPosition(cell[0], cell[1], cell[2]), null, snapshot, inside, null); break; }
                    }
                }
            }
            // Steps along the axis whose boundary comes first, preferring x, then y, on ties. For
            // a direction of (0.6, 0.8, 0), x boundaries recur every 1.667 and y every 1.25, while
            // z never advances.
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2; entered = next[axis]; cell[axis] += step[axis]; next[axis] += Math.abs(1 / delta[axis]);
        }
        if (!traceEntities) return result;
        // Entities are tested against the ray's full segment, not only up to the block hit; the
        // nearest-distance comparison then cuts them off.
        Entity ignored = options.ignoreEntity == null ? null : options.ignoreEntity.getMCEntity();
        Entity winner = null; Vec3d winnerPoint = null; double nearest = result.hitDistanceSquared();
        for (Entity entity : world.field_72996_f) {
            if (entity == ignored || entity.field_70128_L || !entity.func_70067_L()) continue;
            // Each box is grown by the entity's own func_70111_Y value before testing.
            AxisAlignedBB box = entity.func_174813_aQ().func_186662_g(entity.func_70111_Y());
            RayTraceResult rayHit = box.func_72327_a(start, finish); Vec3d point = box.func_72318_a(start) ? start : rayHit == null ? null : rayHit.field_72307_f; if (point == null) continue;
            double squared = start.func_72436_e(point);
            // A block at the same distance wins; ties between entities go to the lower UUID
            if (squared > nearest || (squared == nearest && !"NO_HIT".equals(result.missReason)) || (winner != null && squared == nearest && entity.func_110124_au().compareTo(winner.func_110124_au()) >= 0) || (options.entityFilter != null && !options.entityFilter.test(NpcAPI.Instance().getIEntity(entity)))) continue;
            winner = entity; winnerPoint = point; nearest = squared;
        }
        // isInside is set when the winning point is the ray's start, at squared distance zero.
        return winner == null ? result : new Result(true, "ENTITY", ScriptWorld.position(winnerPoint), Math.sqrt(nearest), null, null, NpcAPI.Instance().getIEntity(winner), null, nearest == 0, null);
    }
    /**
     * Misses always report hit false and hit type "MISS", with no face, block, entity or snapshot.
     */
    private static Result miss(Position position, double distance, String reason) { return new Result(false, "MISS", position, distance, null, null, null, null, false, reason); }
}
