/*
 * Validates and moves entities to script-supplied positions, optionally scanning nearby blocks for
 * a spot that fits. The scripts build immutable SearchOptions and Options through the factory
 * methods, then call findSafePosition, teleport or teleportToWorld. The two teleport methods
 * funnel into move, which checks the entity, resolves search settings sized to the entity and
 * calls search before changing any entity state. search checks the origin first, then walks
 * outward in rings of growing block distance, testing each candidate with ScriptWorld.validate and
 * the hazard block scan. Every outcome, success or failure, comes back as a Result carrying a
 * status code and the number of candidates tested.
 */
package bin.cnpcplus.script.tools;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.entity.IEntity;

public final class ScriptTeleport {
    /**
     * Bounds and checks for the neighbourhood scan; search rejects a radius or vertical range
     * outside 0 to 32, maxCandidates outside 1 to 4096, or a width or height outside (0, 32] with
     * INVALID_TARGET.
     */
    public static final class SearchOptions {
        final int searchRadius;
        final int verticalRange;
        final int maxCandidates;
        final boolean requireSolidGround;
        final boolean requireNoCollision;
        final boolean requireNoLiquid;
        final boolean allowHazard;
        final double entityWidth;
        final double entityHeight;

        SearchOptions(int radius, int vertical, boolean ground, boolean collision, boolean liquid,
            boolean hazard, double width, double height, int max) {
            searchRadius = radius;
            verticalRange = vertical;
            requireSolidGround = ground;
            requireNoCollision = collision;
            requireNoLiquid = liquid;
            allowHazard = hazard;
            entityWidth = width;
            entityHeight = height;
            maxCandidates = max;
        }

        public int searchRadius() { return searchRadius; }
        public int verticalRange() { return verticalRange; }
        public int maxCandidates() { return maxCandidates; }
        public boolean requireSolidGround() { return requireSolidGround; }
        public boolean requireNoCollision() { return requireNoCollision; }
        public boolean requireNoLiquid() { return requireNoLiquid; }
        public boolean allowHazard() { return allowHazard; }
        public double entityWidth() { return entityWidth; }
        public double entityHeight() { return entityHeight; }
    }

    public static final class Options {
        final boolean preserveVelocity;
        final boolean preserveRotation;
        final boolean preserveVehicle;
        final boolean safeSearch;
        final SearchOptions searchOptions;
        final String dimensionChangePolicy;

        Options(boolean velocity, boolean rotation, boolean vehicle, boolean safe,
            SearchOptions search, String policy) {
            preserveVelocity = velocity;
            preserveRotation = rotation;
            preserveVehicle = vehicle;
            safeSearch = safe;
            searchOptions = search;
            dimensionChangePolicy = policy;
        }

        public boolean preserveVelocity() { return preserveVelocity; }
        public boolean preserveRotation() { return preserveRotation; }
        public boolean preserveVehicle() { return preserveVehicle; }
        public boolean safeSearch() { return safeSearch; }
        public SearchOptions searchOptions() { return searchOptions; }
        public String dimensionChangePolicy() { return dimensionChangePolicy; }
    }

    /**
     * On failure status and reason hold the same code and actualPosition is null;
     * searchedCandidates counts the origin as the first candidate.
     */
    public static final class Result {
        private final boolean success;
        private final String status;
        private final String reason;
        private final Position requestedPosition;
        private final Position actualPosition;
        private final int searchedCandidates;

        Result(boolean success, String status, String reason, Position requested, Position actual, int tested) {
            this.success = success;
            this.status = status;
            this.reason = reason;
            requestedPosition = requested;
            actualPosition = actual;
            searchedCandidates = tested;
        }

        public boolean success() { return success; }
        public String status() { return status; }
        public String reason() { return reason; }
        public Position requestedPosition() { return requestedPosition; }
        public Position actualPosition() { return actualPosition; }
        public int searchedCandidates() { return searchedCandidates; }
    }

    /**
     * Requires solid ground, no collision and no liquid, and treats hazard blocks as unsafe.
     */
    public SearchOptions searchOptions(int radius, int verticalRange, double width, double height, int maxCandidates) {
        return searchOptions(radius, verticalRange, true, true, true, false, width, height, maxCandidates);
    }

    public SearchOptions searchOptions(int radius, int verticalRange, boolean ground, boolean collision,
        boolean liquid, boolean allowHazard, double width, double height, int maxCandidates) {
        return new SearchOptions(radius, verticalRange, ground, collision, liquid,
            allowHazard, width, height, maxCandidates);
    }

    /**
     * Keeps rotation, drops velocity, refuses riding entities, passes policy "DENY" and leaves
     * searchOptions null so move supplies its defaults.
     */
    public Options options(boolean safeSearch) {
        return options(false, true, false, safeSearch, null, "DENY");
    }

    public Options options(boolean preserveVelocity, boolean preserveRotation, boolean preserveVehicle,
        boolean safeSearch, SearchOptions search, String policy) {
        return new Options(preserveVelocity, preserveRotation, preserveVehicle, safeSearch, search, policy);
    }

    /**
     * Always runs in search mode with no ignored entity, so the width and height in options are
     * used as given.
     */
    public Result findSafePosition(IWorld worldWrapper, Position origin, SearchOptions options) {
        return search(ScriptWorld.level(worldWrapper), origin, options, null, true);
    }

    /**
     * Passes the entity's own field_70170_p as the target world, so the same-world test in move
     * holds; a world that is not a WorldServer fails before any entity state changes.
     */
    public Result teleport(IEntity<?> entityWrapper, Position destination, Options options) {
        ScriptWorld.server();
        Entity entity = entityWrapper.getMCEntity();
        if (!(entity.field_70170_p instanceof WorldServer)) {
            return fail(destination, "WORLD_UNAVAILABLE", 0);
        }
        return move(entity, (WorldServer) entity.field_70170_p, destination, options);
    }

    /**
     * move answers UNSUPPORTED when this world is not the entity's field_70170_p, so only a target
     * in the entity's current world can succeed.
     */
    public Result teleportToWorld(IEntity<?> entityWrapper, IWorld worldWrapper, Position destination, Options options) {
        return move(entityWrapper.getMCEntity(), ScriptWorld.level(worldWrapper), destination, options);
    }

    private Result move(Entity entity, WorldServer world, Position destination, Options options) {
        if (entity.field_70128_L || !entity.func_70089_S()) {
            return fail(destination, "ENTITY_INVALID", 0);
        }
        // Also refused: entities where func_184207_aI is true, and entities where func_184218_aH
        // is true while preserveVehicle is set.
        if (entity.field_70170_p != world || entity.func_184207_aI()
            || (options.preserveVehicle && entity.func_184218_aH())) {
            return fail(destination, "UNSUPPORTED", 0);
        }
        // Null search settings fall back to radius 4, vertical range 3, at most 128 candidates,
        // with ground, collision and liquid checks on and hazards not allowed.
        SearchOptions supplied = options.searchOptions == null ? searchOptions(4, 3, 1, 1, 128) : options.searchOptions;
        // The supplied width and height are replaced by the entity's field_70130_N and
        // field_70131_O, so the fit test always matches the moving entity.
        SearchOptions actual = searchOptions(supplied.searchRadius, supplied.verticalRange,
            supplied.requireSolidGround, supplied.requireNoCollision, supplied.requireNoLiquid,
            supplied.allowHazard, entity.field_70130_N, entity.field_70131_O, supplied.maxCandidates);
        // With safeSearch false only the destination is checked, without the ground or hazard
        // tests, and a failing destination returns the validate reason.
        Result checked = search(world, destination, actual, entity, options.safeSearch);
        if (!checked.success) {
            return checked;
        }
        Position to = checked.actualPosition;
        // Without preserveRotation both yaw and pitch are set to 0.
        float yaw = options.preserveRotation ? entity.field_70177_z : 0;
        float pitch = options.preserveRotation ? entity.field_70125_A : 0;
        // Runs before the position is set, for every entity that passed the checks.
        entity.func_184210_p();
        // Players are moved through field_71135_a.func_147364_a; other entities get both
        // func_70012_b and func_70634_a with the same coordinates.
        if (entity instanceof EntityPlayerMP) {
            ((EntityPlayerMP) entity).field_71135_a.func_147364_a(to.x(), to.y(), to.z(), yaw, pitch);
        } else {
            entity.func_70012_b(to.x(), to.y(), to.z(), yaw, pitch);
            entity.func_70634_a(to.x(), to.y(), to.z());
        }
        if (!options.preserveVelocity) {
            entity.field_70159_w = 0;
            entity.field_70181_x = 0;
            entity.field_70179_y = 0;
            entity.field_70133_I = true;
        }
        // Reset on every successful move, whatever preserveVelocity says.
        entity.field_70143_R = 0;
        // The actual position is read back from the entity after the move rather than copied from
        // the chosen candidate.
        return new Result(true, "SUCCESS", null, destination, ScriptWorld.position(entity.func_174791_d()),
            checked.searchedCandidates);
    }

    private Result search(WorldServer world, Position origin, SearchOptions options,
        Entity ignored, boolean search) {
        // The !(x > 0) form also rejects a NaN width or height, which a plain x <= 0 test would
        // let through.
        if (!ScriptWorld.valid(origin) || options.searchRadius < 0 || options.searchRadius > 32
            || options.verticalRange < 0 || options.verticalRange > 32 || options.maxCandidates < 1
            || options.maxCandidates > 4096 || !(options.entityWidth > 0) || options.entityWidth > 32
            || !(options.entityHeight > 0) || options.entityHeight > 32) {
            return fail(origin, "INVALID_TARGET", 0);
        }
        // Solid ground is demanded only in search mode; requireNoCollision fills both the third
        // and the last slot.
        ScriptWorld.PositionValidationOptions validation = new ScriptWorld.PositionValidationOptions(
            false, search && options.requireSolidGround, options.requireNoCollision,
            options.requireNoLiquid, options.entityWidth, options.entityHeight, options.requireNoCollision);
        String reason = ScriptWorld.validate(world, origin, validation, ignored);
        // The origin wins outright when it validates and, in search mode, is hazard-free or
        // hazards are allowed.
        if (reason == null && (!search || options.allowHazard || !hazard(world, origin, options))) {
            return new Result(true, "SUCCESS", null, origin, origin, 1);
        }
        if (!search) {
            return fail(origin, reason, 1);
        }

        BlockPos center = ScriptWorld.block(origin);
        int tested = 1;
        // Candidates are visited in order of growing |x| + |y| + |z|, so nearer blocks are tried
        // first; 2r + v is the largest sum the x, y and z limits allow.
        for (int distance = 0; distance <= options.searchRadius * 2 + options.verticalRange; distance++) {
            for (int x = -options.searchRadius; x <= options.searchRadius; x++) {
                for (int y = -options.verticalRange; y <= options.verticalRange; y++) {
                    // z is whatever distance is left; for distance 3, x = 1 and y = -1 give z = 1,
                    // tried at +1 and then -1.
                    int z = distance - Math.abs(x) - Math.abs(y);
                    if (z < 0 || z > options.searchRadius) {
                        continue;
                    }
                    for (int sign = 1; sign >= -1; sign -= 2) {
                        // Skips the negative sign when z is 0, so that block is not tested twice.
                        if (z == 0 && sign < 0) {
                            continue;
                        }
                        // Candidates sit at block centres horizontally and on the block's bottom
                        // face vertically.
                        Position point = new Position(center.func_177958_n() + x + .5, center.func_177956_o() + y,
                            center.func_177952_p() + sign * z + .5);
                        double dx = point.x() - origin.x();
                        double dz = point.z() - origin.z();
                        // Keeps the search inside a horizontal circle around the true origin: with
                        // radius 4 and dx = dz = 3, 18 > 16 drops the point; it also skips a
                        // candidate equal to the origin.
                        if (dx * dx + dz * dz > options.searchRadius * options.searchRadius || point.equals(origin)) {
                            continue;
                        }
                        // The cap includes the origin, so maxCandidates 1 fails at the first
                        // neighbour with 1 tested.
                        if (tested == options.maxCandidates) {
                            return fail(origin, "NO_SAFE_POSITION", tested);
                        }
                        tested++;
                        if (ScriptWorld.validate(world, point, validation, ignored) == null
                            && (options.allowHazard || !hazard(world, point, options))) {
                            return new Result(true, "SUCCESS", null, origin, point, tested);
                        }
                    }
                }
            }
        }
        return fail(origin, "NO_SAFE_POSITION", tested);
    }

    private boolean hazard(WorldServer world, Position point, SearchOptions options) {
        double half = options.entityWidth / 2;
        // Lowering the bottom by .01 pulls in the block under the feet: y = 64.0 floors to 63.
        BlockPos min = new BlockPos(point.x() - half, point.y() - .01, point.z() - half);
        BlockPos max = new BlockPos(point.x() + half, point.y() + options.entityHeight, point.z() + half);
        for (BlockPos pos : BlockPos.func_177975_b(min, max)) {
            Block block = world.func_180495_p(pos).func_177230_c();
            // Any of these Blocks constants, or a block registered as cnpcplus:campfire, makes the
            // point hazardous.
            if (block == Blocks.field_150480_ab || block == Blocks.field_150353_l || block == Blocks.field_150356_k
                || block == Blocks.field_150434_aF || block == Blocks.field_189877_df
                || "cnpcplus:campfire".equals(String.valueOf(block.getRegistryName()))) {
                return true;
            }
        }
        return false;
    }

    private static Result fail(Position requested, String reason, int tested) {
        return new Result(false, reason, reason, requested, null, tested);
    }
}
