/*
 * Turns live entities into immutable snapshots and builds filtered, sorted and limited scans over
 * one server world. from() wraps a world in a Query, and each within, where or excluding call
 * appends one predicate to that query's list and returns the same query, so calls chain and a
 * match must pass every predicate. Sort origin, direction and limit are only stored until a
 * terminal method (findFirst, findNearest, findAll, count, exists) calls select, which rescans the
 * world on every call. type() supplies the type id used both by snapshots and by the type filters.
 */
package bin.cnpcplus.script.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IEntity;

/** Immutable snapshots and server-side entity queries. */
public final class ScriptEntities {
    /** Immutable entity data returned by the query API. */
    public static final class EntitySnapshot {
        private final String uuid;
        private final String typeId;
        private final String name;
        private final Position position;
        private final boolean alive;
        private final List<String> tags;

        public EntitySnapshot(String uuid, String typeId, String name, Position position, boolean alive,
                              List<String> tags) {
            this.uuid = uuid;
            this.typeId = typeId;
            this.name = name;
            this.position = position;
            this.alive = alive;
            // The tags are copied and then wrapped, so later changes to the caller's list do not
            // reach the snapshot, and callers cannot modify the returned list.
            this.tags = Collections.unmodifiableList(new ArrayList<>(tags));
        }

        public String uuid() { return uuid; }
        public String typeId() { return typeId; }
        public String name() { return name; }
        public Position position() { return position; }
        public boolean alive() { return alive; }
        public List<String> tags() { return tags; }
    }

    /** Creates a query over the given world. */
    public Query from(IWorld world) { return new Query(ScriptWorld.level(world)); }

    /** Creates a snapshot from the raw entity behind a wrapper. */
    public EntitySnapshot snapshot(IEntity<?> wrapper) {
        // ScriptWorld.server() is called before the wrapped entity is read, as in the other public
        // entry points; its return value is not used here.
        ScriptWorld.server();
        Entity entity = wrapper.getMCEntity();
        // The type string comes from type(), so it is never null, and the entity's tag collection
        // is copied into a new list before the constructor copies it again.
        return new EntitySnapshot(entity.func_110124_au().toString(), type(entity).toString(), entity.func_70005_c_(),
                ScriptWorld.position(entity.func_174791_d()), entity.func_70089_S(), new ArrayList<>(entity.func_184216_O()));
    }

    /**
     * When the registry lookup returns null, players get "minecraft:player" and anything else gets
     * "minecraft:unknown", so whereType("minecraft:player") still matches players.
     */
    private static ResourceLocation type(Entity entity) {
        ResourceLocation id = EntityList.func_191301_a(entity);
        return id == null ? new ResourceLocation(entity instanceof EntityPlayer ? "minecraft:player" : "minecraft:unknown") : id;
    }

    /** Composable scan over one live world. */
    public static final class Query {
        private final WorldServer world;
        /**
         * Each builder call mutates this one list, so a Query is not an independent value once it
         * has been shared and extended.
         */
        private final List<Predicate<Entity>> filters = new ArrayList<>();
        /**
         * A null sort means results keep the world's scan order, and select can then stop as soon
         * as it reaches the limit.
         */
        private Position sort;
        private boolean descending;
        private int limit = Integer.MAX_VALUE;

        Query(WorldServer world) { this.world = world; }

        public Query within(Position center, double radius) { return radius(center, radius, false); }

        public Query withinHorizontal(Position center, double radius) { return radius(center, radius, true); }

        /**
         * The arguments are validated before the filter is added, so a rejected call leaves the
         * query unchanged. Squared distances are compared, so no square root is needed. For
         * example, with center (0,0,0) and radius 5, an entity at offset (3,10,4) fails within
         * (9+100+16=125 > 25) but passes withinHorizontal, because dy is 0 (9+16=25 <= 25); the
         * bound is inclusive.
         */
        private Query radius(Position center, double radius, boolean horizontal) {
            if (!Double.isFinite(radius) || radius < 0 || !ScriptWorld.valid(center)) throw new IllegalArgumentException("Invalid center or radius");
            filters.add(entity -> {
                double dx = entity.field_70165_t - center.x();
                double dz = entity.field_70161_v - center.z();
                double dy = horizontal ? 0 : entity.field_70163_u - center.y();
                return dx * dx + dy * dy + dz * dz <= radius * radius;
            });
            return this;
        }

        /**
         * Bounds are inclusive on every side; min equal to max is allowed and then matches only
         * that exact coordinate.
         */
        public Query withinBox(Position min, Position max) {
            if (!ScriptWorld.valid(min) || !ScriptWorld.valid(max) || min.x() > max.x() || min.y() > max.y() || min.z() > max.z())
                throw new IllegalArgumentException("Invalid box bounds");
            filters.add(e -> e.field_70165_t >= min.x() && e.field_70165_t <= max.x()
                    && e.field_70163_u >= min.y() && e.field_70163_u <= max.y()
                    && e.field_70161_v >= min.z() && e.field_70161_v <= max.z());
            return this;
        }

        public Query whereType(String typeId) {
            ResourceLocation id = new ResourceLocation(typeId);
            // This uses ResourceLocation equality against type(), so the fallback ids
            // "minecraft:player" and "minecraft:unknown" can be matched too.
            filters.add(entity -> type(entity).equals(id));
            return this;
        }

        /**
         * The match is exact and case-sensitive; a null name never matches because equals(null) is
         * false.
         */
        public Query whereName(String name) { filters.add(entity -> entity.func_70005_c_().equals(name)); return this; }

        public Query whereTag(String tag) { filters.add(entity -> entity.func_184216_O().contains(tag)); return this; }

        public Query whereAlive(boolean alive) { filters.add(entity -> entity.func_70089_S() == alive); return this; }

        public Query where(Predicate<IEntity<?>> predicate) {
            // Every candidate that reaches this filter is wrapped through NpcAPI on every scan.
            // allMatch stops at the first failing predicate in insertion order, so filters added
            // earlier can spare this call.
            filters.add(entity -> predicate.test(NpcAPI.Instance().getIEntity(entity)));
            return this;
        }

        public Query excluding(IEntity<?> wrapper) {
            ScriptWorld.server();
            // The entity is resolved once, when the call is made, and later compared by identity.
            Entity ignored = wrapper.getMCEntity();
            filters.add(entity -> entity != ignored);
            return this;
        }

        public Query excludingTypes(String[] typeIds) {
            // The id set is built once per call, and duplicate ids collapse.
            Set<ResourceLocation> ids = Arrays.stream(typeIds).map(ResourceLocation::new).collect(Collectors.toSet());
            filters.add(entity -> !ids.contains(type(entity)));
            return this;
        }

        /**
         * A later sort call replaces both the origin and the direction set by an earlier one.
         */
        public Query sortByDistance(Position origin) { sort = origin; descending = false; return this; }

        public Query sortByDistanceDescending(Position origin) { sort = origin; descending = true; return this; }

        public Query limit(int count) {
            // Zero is allowed: select then returns an empty list, so findFirst gives null, count
            // gives 0 and exists gives false.
            if (count < 0) throw new IllegalArgumentException("count must be nonnegative");
            limit = count;
            return this;
        }

        /**
         * Math.min(1, limit) asks for at most one entity. Without a stored sort, the scan stops at
         * the first match.
         */
        public IEntity<?> findFirst() { return first(select(sort, descending, Math.min(1, limit))); }

        /**
         * This ignores the stored sort and always orders ascending from origin. It still collects
         * every match, because sorting needs all of them.
         */
        public IEntity<?> findNearest(Position origin) { return first(select(origin, false, Math.min(1, limit))); }

        public IEntity<?>[] findAll() {
            return select(sort, descending, limit).stream().map(NpcAPI.Instance()::getIEntity).toArray(IEntity[]::new);
        }

        /**
         * The sort is skipped because order does not change the size, but the limit still caps the
         * count: 10 matches with limit(3) give 3.
         */
        public int count() { return select(null, false, limit).size(); }

        public boolean exists() { return !select(null, false, Math.min(1, limit)).isEmpty(); }

        private IEntity<?> first(List<Entity> result) { return result.isEmpty() ? null : NpcAPI.Instance().getIEntity(result.get(0)); }

        private List<Entity> select(Position origin, boolean reverse, int count) {
            // The query keeps the world object it was built with. The scan throws unless the
            // server's lookup for that dimension still returns that same object.
            if (ScriptWorld.server().func_71218_a(world.field_73011_w.getDimension()) != world)
                throw new IllegalStateException("CNPCPLUS.WORLD.UNAVAILABLE");
            // This check comes after the world check, so a query whose world is no longer current
            // throws even with a zero count.
            if (count == 0) return Collections.emptyList();
            List<Entity> result = new ArrayList<>();
            for (Entity entity : world.field_72996_f) {
                // Entities with field_70128_L set are skipped before any filter runs.
                if (!entity.field_70128_L && filters.stream().allMatch(filter -> filter.test(entity))) result.add(entity);
                // The scan stops early only without an origin, because the nearest count matches
                // can only be chosen after every match has been seen.
                if (origin == null && result.size() == count) break;
            }
            if (origin != null) {
                // The sort key is the value func_70092_e returns for the origin's coordinates.
                // reversed() flips only that key, and the func_110124_au tiebreak stays ascending,
                // so equal keys still come out in a fixed order.
                Comparator<Entity> distance = Comparator.comparingDouble(entity -> entity.func_70092_e(origin.x(), origin.y(), origin.z()));
                result.sort((reverse ? distance.reversed() : distance).thenComparing(Entity::func_110124_au));
            }
            // This returns a subList view; when there are fewer matches than count, all of them
            // are returned.
            return result.subList(0, Math.min(count, result.size()));
        }
    }
}
