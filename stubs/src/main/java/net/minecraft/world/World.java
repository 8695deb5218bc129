// Stand-in for the host class net.minecraft.world.World, written from this project's calls, not the host's code.
package net.minecraft.world;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.MapStorage;

// Blocks live in a map (air where nothing was set); entities in loadedEntityList.
public abstract class World implements IBlockAccess {
    public static double MAX_ENTITY_RADIUS = 2.0D;

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public Random field_73012_v = new Random();
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    protected final List<IWorldEventListener> field_73021_x = new ArrayList<>();
    protected IChunkProvider field_73020_y;
    protected MapStorage field_72988_C;
    protected Scoreboard field_96442_D = new Scoreboard();
    private final WorldBorder field_175728_M = new WorldBorder();
    private final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tiles = new HashMap<>();
    private long totalWorldTime;
    private long worldTime;

    protected World(WorldProvider provider, boolean client) {
        this.field_73011_w = provider;
        this.field_72995_K = client;
        provider.func_76558_a(this);
        this.field_72988_C = new MapStorage(null);
    }

    public MinecraftServer func_73046_m() {
        return null;
    }

    public Scoreboard func_96441_U() {
        return field_96442_D;
    }

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    public WorldBorder func_175723_af() {
        return field_175728_M;
    }

    public MapStorage func_175693_T() {
        return field_72988_C;
    }

    public long func_82737_E() {
        return totalWorldTime;
    }

    public void func_82738_a(long time) {
        this.totalWorldTime = time;
    }

    public long func_72820_D() {
        return worldTime;
    }

    public void func_72877_b(long time) {
        this.worldTime = time;
    }

    public void func_72954_a(IWorldEventListener listener) {
        field_73021_x.add(listener);
    }

    // Blocks and tile entities

    public boolean func_175667_e(BlockPos pos) {
        return field_73020_y != null && field_73020_y.func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4) != null;
    }

    protected void loadChunkAt(BlockPos pos) {
        if (field_73020_y != null) field_73020_y.func_186025_d(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    public boolean func_175623_d(BlockPos pos) {
        IBlockState state = func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    /**
     * Unlike the host, positions outside the build height are accepted, flag 1 sends no neighbor
     * updates, no light is recalculated, and no onBlockAdded call follows a changed block on the
     * server.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        pos = pos.func_185334_h();
        loadChunkAt(pos);
        IBlockState old = func_180495_p(pos);
        if (old == state) return false;
        Block oldBlock = old.func_177230_c();
        Block newBlock = state.func_177230_c();
        if (state.func_177230_c() == Blocks.field_150350_a) blocks.remove(pos);
        else blocks.put(pos, state);
        if (oldBlock != newBlock) {
            if (!field_72995_K) oldBlock.func_180663_b(this, pos, old);
            else if (oldBlock.hasTileEntity(old)) func_175713_t(pos);
        }
        if (newBlock.hasTileEntity(state) && tiles.get(pos) == null) {
            TileEntity tile = newBlock.createTileEntity(this, state);
            if (tile != null) func_175690_a(pos, tile);
        }
        // The host also skips this notice on a client when flag 4 is set.
        if ((flags & 2) != 0) func_184138_a(pos, old, state, flags);
        return true;
    }

    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        for (IWorldEventListener listener : new ArrayList<>(field_73021_x)) listener.func_184376_a(this, pos, oldState, newState, flags);
    }

    public TileEntity func_175625_s(BlockPos pos) {
        TileEntity tile = tiles.get(pos);
        if (tile == null) {
            IBlockState state = func_180495_p(pos);
            if (state.func_177230_c().hasTileEntity(state)) {
                tile = state.func_177230_c().createTileEntity(this, state);
                if (tile != null) func_175690_a(pos, tile);
            }
        }
        return tile;
    }

    public void func_175690_a(BlockPos pos, TileEntity tile) {
        pos = pos.func_185334_h();
        func_175713_t(pos);
        tile.func_145834_a(this);
        tile.func_174878_a(pos);
        tile.func_145829_t();
        tiles.put(pos, tile);
        field_147482_g.add(tile);
    }

    public void func_175713_t(BlockPos pos) {
        TileEntity tile = tiles.remove(pos);
        if (tile != null) {
            tile.func_145843_s();
            field_147482_g.remove(tile);
        }
    }

    public boolean func_72953_d(AxisAlignedBB box) {
        int x0 = MathHelper.func_76128_c(box.field_72340_a), x1 = MathHelper.func_76143_f(box.field_72336_d);
        int y0 = MathHelper.func_76128_c(box.field_72338_b), y1 = MathHelper.func_76143_f(box.field_72337_e);
        int z0 = MathHelper.func_76128_c(box.field_72339_c), z1 = MathHelper.func_76143_f(box.field_72334_f);
        for (Map.Entry<BlockPos, IBlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.func_177958_n() >= x0 && p.func_177958_n() < x1 && p.func_177956_o() >= y0 && p.func_177956_o() < y1
                    && p.func_177952_p() >= z0 && p.func_177952_p() < z1 && e.getValue().func_185904_a().func_76224_d()) {
                return true;
            }
        }
        return false;
    }

    public List<AxisAlignedBB> func_184144_a(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        for (Map.Entry<BlockPos, IBlockState> e : blocks.entrySet()) {
            // The host lets each block add its own boxes, so stairs can give several, and adds
            // world border walls; here a block gives one box at most.
            AxisAlignedBB collision = e.getValue().func_185890_d(this, e.getKey());
            if (collision != null) {
                collision = collision.func_186670_a(e.getKey());
                if (collision.func_72326_a(box)) out.add(collision);
            }
        }
        if (entity != null) {
            for (Entity other : func_72839_b(entity, box.func_186662_g(0.25D))) {
                AxisAlignedBB collision = other.func_70046_E();
                if (collision != null && collision.func_72326_a(box)) out.add(collision);
            }
        }
        return out;
    }

    // Walks the blocks the segment passes through, in order, and returns the first hit.
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        int x = MathHelper.func_76128_c(start.field_72450_a), y = MathHelper.func_76128_c(start.field_72448_b), z = MathHelper.func_76128_c(start.field_72449_c);
        int ex = MathHelper.func_76128_c(end.field_72450_a), ey = MathHelper.func_76128_c(end.field_72448_b), ez = MathHelper.func_76128_c(end.field_72449_c);
        double dx = end.field_72450_a - start.field_72450_a, dy = end.field_72448_b - start.field_72448_b, dz = end.field_72449_c - start.field_72449_c;
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dx);
        double tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dy);
        double tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : ((dx > 0 ? x + 1 - start.field_72450_a : start.field_72450_a - x) * tdx);
        double ty = dy == 0 ? Double.MAX_VALUE : ((dy > 0 ? y + 1 - start.field_72448_b : start.field_72448_b - y) * tdy);
        double tz = dz == 0 ? Double.MAX_VALUE : ((dz > 0 ? z + 1 - start.field_72449_c : start.field_72449_c - z) * tdz);
        BlockPos last = null;
        for (int steps = 0; steps <= 200; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            IBlockState state = func_180495_p(pos);
            Block block = state.func_177230_c();
            boolean liquid = state.func_185904_a().func_76224_d();
            boolean collidable = !block.isAir(state, this, pos) && (!liquid || stopOnLiquid);
            if (collidable && (!ignoreBlockWithoutBoundingBox || state.func_185890_d(this, pos) != null)) {
                RayTraceResult hit = state.func_185910_a(this, pos, start, end);
                if (hit != null) return hit;
            }
            last = pos;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                y += sy;
                ty += tdy;
            } else {
                z += sz;
                tz += tdz;
            }
        }
        return returnLastUncollidableBlock && last != null ? new RayTraceResult(RayTraceResult.Type.MISS, end, EnumFacing.UP, last) : null;
    }

    // Entities

    public boolean func_72838_d(Entity entity) {
        // Always succeeds here; the host refuses a non-player whose chunk is not loaded, fires
        // Forge's join event, which can cancel the spawn, and notifies the event listeners.
        if (entity instanceof EntityPlayer) {
            field_73010_i.add((EntityPlayer) entity);
        }
        loadChunkAt(new BlockPos(entity));
        field_72996_f.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    public void func_72900_e(Entity entity) {
        // The host also dismounts passengers and the entity's vehicle and notifies the event
        // listeners.
        entity.func_70106_y();
        if (entity instanceof EntityPlayer) field_73010_i.remove(entity);
    }

    public Entity func_73045_a(int id) {
        for (Entity entity : field_72996_f) {
            if (entity.func_145782_y() == id) return entity;
        }
        return null;
    }

    public EntityPlayer func_152378_a(UUID uuid) {
        for (EntityPlayer player : field_73010_i) {
            if (uuid.equals(player.func_110124_au())) return player;
        }
        return null;
    }

    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        return func_175674_a(except, box, Predicates.<Entity>alwaysTrue());
    }

    public List<Entity> func_175674_a(Entity except, AxisAlignedBB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            // The host also matches the parts of multi-part entities, which this list lookup
            // leaves out.
            if (entity != except && entity.func_174813_aQ().func_72326_a(box) && (predicate == null || predicate.apply(entity))) out.add(entity);
        }
        return out;
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> clazz, AxisAlignedBB box) {
        return func_175647_a(clazz, box, e -> !(e instanceof EntityPlayer) || !((EntityPlayer) e).func_175149_v());
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> clazz, AxisAlignedBB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            if (clazz.isInstance(entity) && entity.func_174813_aQ().func_72326_a(box)) {
                T t = clazz.cast(entity);
                if (predicate == null || predicate.apply(t)) out.add(t);
            }
        }
        return out;
    }

    public boolean func_72917_a(AxisAlignedBB box, Entity entity) {
        for (Entity other : func_72839_b(null, box)) {
            // The host tests each entity's own spawn-blocking flag, which boats and minecarts also
            // set, and ignores entities riding with the given one; here only living entities
            // count.
            if (!other.field_70128_L && other instanceof EntityLivingBase && other != entity) return false;
        }
        return true;
    }

    // Moves the entity's previous-tick values up to date, and ticks it when forced.
    public void func_72866_a(Entity entity, boolean forceUpdate) {
        entity.field_70142_S = entity.field_70165_t;
        entity.field_70137_T = entity.field_70163_u;
        entity.field_70136_U = entity.field_70161_v;
        entity.field_70126_B = entity.field_70177_z;
        entity.field_70127_C = entity.field_70125_A;
        // The host also requires the entity to be in a chunk, calls updateRidden instead for a
        // riding entity and then ticks its passengers; here only the entity itself ticks.
        if (forceUpdate) {
            ++entity.field_70173_aa;
            entity.func_70071_h_();
        }
    }

    // Ticks every live entity and tickable tile, then drops the dead entities from the lists.
    public void func_72939_s() {
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            if (!entity.field_70128_L && !entity.func_184218_aH()) func_72866_a(entity, true);
        }
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            if (entity.field_70128_L) {
                field_72996_f.remove(entity);
                field_73010_i.remove(entity);
                entity.onRemovedFromWorld();
            }
        }
        // The host ticks a tile only when it has a world and its block is loaded and inside the
        // world border.
        for (TileEntity tile : new ArrayList<>(field_147482_g)) {
            if (!tile.func_145837_r() && tile instanceof ITickable) ((ITickable) tile).func_73660_a();
        }
    }

    // Explosions, events, sounds, particles

    public Explosion func_72885_a(Entity exploder, double x, double y, double z, float strength, boolean causesFire, boolean damagesTerrain) {
        // The host fires Forge's explosion start event first and returns without running either
        // step if it is cancelled.
        Explosion explosion = new Explosion(this, exploder, x, y, z, strength, causesFire, damagesTerrain);
        explosion.func_77278_a();
        explosion.func_77279_a(true);
        return explosion;
    }

    public void func_175718_b(int type, BlockPos pos, int data) {
        func_180498_a(null, type, pos, data);
    }

    public void func_180498_a(EntityPlayer player, int type, BlockPos pos, int data) {
        for (IWorldEventListener listener : new ArrayList<>(field_73021_x)) listener.func_180439_a(player, type, pos, data);
    }

    public void func_184133_a(EntityPlayer player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        func_184148_a(player, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, sound, category, volume, pitch);
    }

    public void func_184148_a(EntityPlayer player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        for (IWorldEventListener listener : new ArrayList<>(field_73021_x)) listener.func_184375_a(player, sound, category, x, y, z, volume, pitch);
    }

    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch, boolean distanceDelay) {
    }

    /**
     * Empty here; the host hands the particle to every event listener.
     */
    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
    }
}
