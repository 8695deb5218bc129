/*
 * Answers script questions about a server world without loading chunks or generating terrain. The
 * world-reading entries resolve the world through level(), which calls server() and rejects calls
 * off the server thread or for a world object that is not the server's current one for its
 * dimension. Position checks go through blockStatus (finite, horizontal bounds, feet height in [0,
 * 256), chunk resident). Block reads are copied into BlockSnapshot values and reported as
 * OperationResult failures in the "WORLD" category instead of defaults. validate adds the optional
 * checks chosen in PositionValidationOptions on top of blockStatus.
 */
package bin.cnpcplus.script.tools;

import java.util.function.Function;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.entity.IEntity;

/**
 * Non-blocking position read and validation services.
 */
public final class ScriptWorld {
    /**
     * Immutable non-mutating world snapshot; no IBlockState/Block reference escapes.
     */
    public static final class BlockSnapshot {
        /**
         * Registry name of the block as text, copied when the snapshot is taken.
         */
        private final String id;
        private final boolean air;
        private final boolean solid;
        private final boolean liquid;
        /**
         * True when func_185890_d returns a non-null value for this state and position.
         */
        private final boolean collision;

        public BlockSnapshot(String id, boolean air, boolean solid, boolean liquid, boolean collision) {
            this.id = id;
            this.air = air;
            this.solid = solid;
            this.liquid = liquid;
            this.collision = collision;
        }

        public String id() {
            return id;
        }

        public boolean air() {
            return air;
        }

        public boolean solid() {
            return solid;
        }

        public boolean liquid() {
            return liquid;
        }

        public boolean collision() {
            return collision;
        }
    }

    /** Checks requested for a target position. */
    public static final class PositionValidationOptions {
        /**
         * Package-private so validate reads the fields directly rather than through the accessors.
         */
        final boolean requireAir;
        final boolean requireSolidGround;
        final boolean requireNoCollision;
        final boolean requireNoLiquid;
        final boolean checkEntityCollision;
        final double entityWidth;
        final double entityHeight;

        /**
         * Takes width and height before checkEntities, in the same order as options(); unlike
         * options(), this public constructor does not range-check the size.
         */
        public PositionValidationOptions(boolean requireAir, boolean requireSolidGround,
                                        boolean requireNoCollision, boolean requireNoLiquid,
                                        double width, double height, boolean checkEntities) {
            this.requireAir = requireAir;
            this.requireSolidGround = requireSolidGround;
            this.requireNoCollision = requireNoCollision;
            this.requireNoLiquid = requireNoLiquid;
            this.entityWidth = width;
            this.entityHeight = height;
            this.checkEntityCollision = checkEntities;
        }

        public boolean requireAir() {
            return requireAir;
        }

        public boolean requireSolidGround() {
            return requireSolidGround;
        }

        public boolean requireNoCollision() {
            return requireNoCollision;
        }

        public boolean requireNoLiquid() {
            return requireNoLiquid;
        }

        public boolean checkEntityCollision() {
            return checkEntityCollision;
        }

        public double entityWidth() {
            return entityWidth;
        }

        public double entityHeight() {
            return entityHeight;
        }
    }

    /** Returns the live server; callable from the main server thread only. */
    static MinecraftServer server() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Fails when there is no server instance as well as when the thread check rejects the
        // caller.
        if (server == null || !server.func_152345_ab()) {
            throw new IllegalStateException("CNPCPLUS.THREAD.MAIN_THREAD_ONLY");
        }
        return server;
    }

    static WorldServer level(IWorld world) {
        MinecraftServer server = server();
        WorldServer level = world.getMCWorld();
        // The world must be the exact instance the server returns for its dimension id, so a world
        // object the server no longer holds is rejected.
        if (level == null || server.func_71218_a(level.field_73011_w.getDimension()) != level) {
            throw new IllegalStateException("CNPCPLUS.WORLD.UNAVAILABLE");
        }
        return level;
    }

    static BlockPos block(Position pos) {
        // The double constructor floors each coordinate, so x = -0.5 maps to block -1, not 0.
        return new BlockPos(pos.x(), pos.y(), pos.z());
    }

    static Vec3d vec(Position pos) {
        return new Vec3d(pos.x(), pos.y(), pos.z());
    }

    static Position position(Vec3d pos) {
        return new Position(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
    }

    static boolean valid(Position pos) {
        // x and z must be within 3.0e7 in magnitude. y only has to fit in int range so the later
        // BlockPos conversion cannot overflow; the 0–256 height range is checked separately. A
        // null position yields false.
        return pos != null && pos.isFinite() && Math.abs(pos.x()) < 3.0e7
                && Math.abs(pos.z()) < 3.0e7 && Math.abs(pos.y()) < Integer.MAX_VALUE;
    }

    static boolean loaded(WorldServer world, int chunkX, int chunkZ) {
        return world.func_72863_F().func_186026_b(chunkX, chunkZ) != null;
    }

    static boolean loaded(WorldServer world, BlockPos pos) {
        // The arithmetic shift floors toward negative infinity: block x -1 gives chunk -1, and
        // block 17 gives chunk 1.
        return loaded(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    static boolean loaded(WorldServer world, AxisAlignedBB box) {
        // Visits every chunk column the box touches, inclusive at both ends, and stops at the
        // first one that is not resident. For example, x from 14.5 to 17.5 covers chunk columns 0
        // and 1.
        for (int cx = (int) Math.floor(box.field_72340_a) >> 4; cx <= (int) Math.floor(box.field_72336_d) >> 4; cx++) {
            for (int cz = (int) Math.floor(box.field_72339_c) >> 4;
                 cz <= (int) Math.floor(box.field_72334_f) >> 4; cz++) {
                if (!loaded(world, cx, cz)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Reports only already-resident chunks and never forces generation or I/O. */
    public boolean isChunkLoaded(IWorld world, int chunkX, int chunkZ) {
        return loaded(level(world), chunkX, chunkZ);
    }

    public boolean isPositionLoaded(IWorld world, Position position) {
        // Invalid or out-of-height positions also report false here, because any blockStatus
        // reason counts as not loaded.
        return blockStatus(level(world), position) == null;
    }

    /** Mirrors vanilla height rules after proving the world itself is available. */
    public boolean isWithinBuildHeight(IWorld world, Position position) {
        // Called only so that the thread and world checks can throw; its return value is not
        // needed.
        level(world);
        return valid(position) && position.y() >= 0.0 && position.y() < 256.0;
    }

    /** Bounds and residency checks; null when the position can be read. */
    private static String blockStatus(WorldServer world, Position position) {
        // The order decides which reason is returned: y = 300 inside an unloaded chunk reports
        // OUT_OF_HEIGHT, not NOT_LOADED.
        if (!valid(position)) {
            return "INVALID_POSITION";
        }
        if (position.y() < 0.0 || position.y() >= 256.0) {
            return "OUT_OF_HEIGHT";
        }
        return loaded(world, block(position)) ? null : "NOT_LOADED";
    }

    public OperationResult<IBlock> getBlockIfLoaded(IWorld world, Position position) {
        WorldServer level = level(world);
        String issue = blockStatus(level, position);
        return issue == null ? OperationResult.success(NpcAPI.Instance().getIBlock(level, block(position)))
                : OperationResult.failure("WORLD", issue);
    }

    public OperationResult<BlockSnapshot> getBlockStateIfLoaded(IWorld world, Position position) {
        WorldServer level = level(world);
        String issue = blockStatus(level, position);
        if (issue != null) {
            return OperationResult.failure("WORLD", issue);
        }
        BlockPos pos = block(position);
        // The block state is read once and copied, so later changes to the world do not show in
        // the returned snapshot.
        return OperationResult.success(snapshot(level, pos, level.func_180495_p(pos)));
    }

    static BlockSnapshot snapshot(WorldServer world, BlockPos pos, IBlockState state) {
        return new BlockSnapshot(state.func_177230_c().getRegistryName().toString(),
                state.func_177230_c().isAir(state, world, pos), state.func_185917_h(),
                state.func_185904_a().func_76224_d(), state.func_185890_d(world, pos) != null);
    }

    /** Field wrappers return failures rather than defaults when unloaded. */
    private <T> OperationResult<T> read(IWorld world, Position pos,
                                        Function<BlockSnapshot, T> field) {
        // A failure keeps the original reason, such as NOT_LOADED, under the same "WORLD"
        // category.
        OperationResult<BlockSnapshot> snapshot = getBlockStateIfLoaded(world, pos);
        return snapshot.isSuccess() ? OperationResult.success(field.apply(snapshot.getValue()))
                : OperationResult.failure("WORLD", snapshot.getReason());
    }

    public OperationResult<String> getBlockIdIfLoaded(IWorld world, Position pos) {
        return read(world, pos, BlockSnapshot::id);
    }

    public OperationResult<Boolean> isAirIfLoaded(IWorld world, Position pos) {
        return read(world, pos, BlockSnapshot::air);
    }

    public OperationResult<Boolean> isSolidIfLoaded(IWorld world, Position pos) {
        return read(world, pos, BlockSnapshot::solid);
    }

    public OperationResult<Boolean> isLiquidIfLoaded(IWorld world, Position pos) {
        return read(world, pos, BlockSnapshot::liquid);
    }

    public OperationResult<Boolean> hasCollisionIfLoaded(IWorld world, Position pos) {
        return read(world, pos, BlockSnapshot::collision);
    }

    /** Builds validation options; the entity size must be in (0, 32]. */
    public PositionValidationOptions options(boolean requireAir, boolean requireSolidGround,
                                           boolean requireNoCollision, boolean requireNoLiquid,
                                           double entityWidth, double entityHeight,
                                           boolean checkEntityCollision) {
        // The comparisons are negated so that NaN fails: NaN > 0.0 is false. Width 0 is rejected,
        // 32 is accepted and 32.5 is rejected.
        if (!(entityWidth > 0.0) || entityWidth > 32.0 || !(entityHeight > 0.0)
                || entityHeight > 32.0) {
            throw new IllegalArgumentException("Entity size must be in (0, 32]");
        }
        return new PositionValidationOptions(requireAir, requireSolidGround,
                requireNoCollision, requireNoLiquid, entityWidth, entityHeight,
                checkEntityCollision);
    }

    /** Performs only loaded reads, bounded boxes, and loaded-only entity AABB queries. */
    public OperationResult<Position> validatePosition(IWorld world, Position position,
                                                     PositionValidationOptions options) {
        WorldServer level = level(world);
        // Passes null as the moving entity. validate stays package-visible so other code in this
        // package can pass a real one.
        String reason = validate(level, position, options, null);
        return reason == null ? OperationResult.success(position)
                : OperationResult.failure("WORLD", reason);
    }

    static String validate(WorldServer world, Position position,
                           PositionValidationOptions options, Entity movingEntity) {
        // After this step the feet block has y in [0, 256) and lies in a resident chunk.
        String status = blockStatus(world, position);
        if (status != null) {
            return status;
        }
        BlockPos pos = block(position);
        // The box is centred horizontally on the exact position, with its bottom at the feet.
        // Width 0.6 at x = 10.5 gives x 10.2 to 10.8, and height 1.8 at y = 64 gives y 64 to 65.8.
        double half = options.entityWidth / 2.0;
        AxisAlignedBB box = new AxisAlignedBB(position.x() - half, position.y(),
                position.z() - half, position.x() + half, position.y() + options.entityHeight,
                position.z() + half);
        // The top of the box may not pass 256 even when the feet are valid: y = 255 with height
        // 1.8 gives a top of 256.8, so the result is OUT_OF_HEIGHT. When ground is required, feet
        // at block y 0 fail because there is no layer beneath them to test.
        if (box.field_72338_b < 0.0 || box.field_72337_e > 256.0
                || (options.requireSolidGround && pos.func_177956_o() == 0)) {
            return "OUT_OF_HEIGHT";
        }
        // The whole box must lie within the four bounds read from func_175723_af. Failing reports
        // the same INVALID_POSITION code used for non-finite input.
        if (box.field_72340_a < world.func_175723_af().func_177726_b()
                || box.field_72336_d > world.func_175723_af().func_177728_d()
                || box.field_72339_c < world.func_175723_af().func_177736_c()
                || box.field_72334_f > world.func_175723_af().func_177733_e()) {
            return "INVALID_POSITION";
        }
        // Residency is checked for every chunk column under the box returned by
        // func_186662_g(1.0), not just the feet block that blockStatus checked.
        if (!loaded(world, box.func_186662_g(1.0))) {
            return "NOT_LOADED";
        }
        // The remaining checks run in a fixed order and the first failure wins, so a spot that is
        // both non-air and liquid reports NOT_AIR.
        if (options.requireAir && !world.func_175623_d(pos)) {
            return "NOT_AIR";
        }
        // Tests the UP face of the block from func_177977_b; the y == 0 guard above keeps that
        // block inside the height range.
        if (options.requireSolidGround && !world.func_180495_p(pos.func_177977_b())
                .isSideSolid(world, pos.func_177977_b(), EnumFacing.UP)) {
            return "NO_GROUND";
        }
        if (options.requireNoLiquid && world.func_72953_d(box)) {
            return "LIQUID";
        }
        // Block collisions and entity collisions both report "COLLISION", so callers cannot tell
        // which kind failed.
        if (options.requireNoCollision && !world.func_184144_a(null, box).isEmpty()) {
            return "COLLISION";
        }
        if (options.checkEntityCollision && !world.func_72917_a(box, movingEntity)) {
            return "COLLISION";
        }
        return null;
    }

    public Position getPosition(IEntity<?> entity) {
        // server() is called only for its thread check. The entity's position is returned without
        // any bounds or residency check.
        server();
        return position(entity.getMCEntity().func_174791_d());
    }
}
