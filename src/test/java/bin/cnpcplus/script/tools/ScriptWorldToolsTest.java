/*
 * Tests the world tools on a real overworld area near block (1000, 64, 1000): WorldQuery,
 * EntityQuery, RayTrace, Navigation and Teleport, each taken from the script globals. loadTheArea
 * loads chunks 58 to 66 on both axes once, which covers blocks 928 to 1071, so every test reads
 * loaded terrain. Entities placed through spawn are tracked and removed after each test, so the
 * counts in one test are not changed by another.
 */
package bin.cnpcplus.script.tools;

import static bin.cnpcplus.script.tools.ScriptValueToolsTest.tool;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.entity.EntityCustomNpc;

/** The world tools around block (1000, 64, 1000), a spot of the overworld no other test uses. */
class ScriptWorldToolsTest {
    private static WorldServer world;
    private static IWorld wrapper;
    private final List<Entity> spawned = new ArrayList<>();

    @BeforeAll
    static void loadTheArea() {
        world = TestHost.server().func_71218_a(0);
        wrapper = NpcAPI.Instance().getIWorld(world);
        for (int x = 58; x <= 66; x++) for (int z = 58; z <= 66; z++) world.func_72863_F().func_186025_d(x, z);
    }

    @AfterEach
    void removeEntities() {
        for (Entity entity : spawned) world.func_72900_e(entity);
    }

    /**
     * Positions the entity before adding it to the world, and records it for removeEntities.
     */
    private <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.func_70107_b(x, y, z);
        world.func_72838_d(entity);
        spawned.add(entity);
        return entity;
    }

    private static Position at(double x, double y, double z) {
        return new Position(x, y, z);
    }

    @Test
    void worldQueryReadsLoadedBlocksAndValidatesPositions() {
        ScriptWorld query = (ScriptWorld) tool("WorldQuery");
        world.func_175656_a(new BlockPos(1001, 63, 1001), Blocks.field_150348_b.func_176223_P());
        // Fractional coordinates resolve to their block, so (1001.5, 63.2, 1001.5) reads the stone
        // at y 63.
        assertEquals("minecraft:stone", query.getBlockIdIfLoaded(wrapper, at(1001.5, 63.2, 1001.5)).getValue());
        assertTrue(query.isAirIfLoaded(wrapper, at(1001, 64, 1001)).getValue());
        // -5000 lies outside the loaded chunks, so the query reports NOT_LOADED instead of reading
        // the block.
        assertEquals("NOT_LOADED", query.getBlockIdIfLoaded(wrapper, at(-5000, 64, -5000)).getReason());
        // y 256 is above the world's height range.
        assertEquals("OUT_OF_HEIGHT", query.getBlockIdIfLoaded(wrapper, at(1001, 256, 1001)).getReason());
        ScriptWorld.PositionValidationOptions grounded = query.options(true, true, true, true, 0.6, 1.8, true);
        assertTrue(query.validatePosition(wrapper, at(1001.5, 64, 1001.5), grounded).isSuccess());
        // At 1003.5 nothing solid lies below, so the grounded check fails with NO_GROUND. At y 63
        // the spot is inside the stone itself.
        assertEquals("NO_GROUND", query.validatePosition(wrapper, at(1003.5, 64, 1003.5), grounded).getReason());
        assertEquals("NOT_AIR", query.validatePosition(wrapper, at(1001.5, 63, 1001.5), grounded).getReason());
    }

    @Test
    void entityQueryFiltersSortsAndLimitsTheLoadedEntities() {
        ScriptEntities entities = (ScriptEntities) tool("EntityQuery");
        Entity far = spawn(new EntityItem(world), 1025, 64, 1020);
        Entity second = spawn(new EntityItem(world), 1020, 64, 1022);
        Entity third = spawn(new EntityItem(world), 1020, 68, 1020);
        Entity nearest = spawn(new EntityItem(world), 1021, 64, 1020);
        Position center = at(1020, 64, 1020);
        // The distances from the centre are nearest 1, second 2, third 4 and far 5. Radius 4
        // includes its boundary and keeps three, and the sort plus limit 2 leave nearest and then
        // second.
        IEntity<?>[] found = entities.from(wrapper).within(center, 4).sortByDistance(center).limit(2).findAll();
        assertArrayEquals(new Object[] {nearest, second}, new Object[] {found[0].getMCEntity(), found[1].getMCEntity()});
        assertEquals(3, entities.from(wrapper).within(center, 4).count());
        // The horizontal distances are third 0, nearest 1, second 2 and far 5, so three lie within
        // 2; excluding third leaves 2.
        assertEquals(2, entities.from(wrapper).withinHorizontal(center, 2).excluding(NpcAPI.Instance().getIEntity(third)).count());
        third.func_70106_y();
        // The dead entity is no longer found, so radius 5 sorted farthest first starts with far at
        // exactly 5.
        assertEquals(far, entities.from(wrapper).within(center, 5).sortByDistanceDescending(center).findFirst().getMCEntity());
        assertEquals(2, entities.from(wrapper).within(center, 4).count());
    }

    @Test
    void rayTraceHitsCollidersAndTheOutlinesOfLiquids() {
        ScriptRayTrace trace = (ScriptRayTrace) tool("RayTrace");
        ScriptMath math = (ScriptMath) tool("CNPCPlusMath");
        world.func_175656_a(new BlockPos(1003, 64, 1000), Blocks.field_150348_b.func_176223_P());
        world.func_175656_a(new BlockPos(1003, 64, 1002), Blocks.field_150353_l.func_176223_P());
        // The ray starts at x 1000.5 going +x and meets the stone's west face at x 1003, 2.5
        // blocks away.
        ScriptRayTrace.Result hit = trace.castBlocks(wrapper, math.ray(at(1000.5, 64.5, 1000.5), at(1, 0, 0)), trace.options(10));
        assertEquals("BLOCK", hit.hitType());
        assertEquals(2.5, hit.hitDistance(), 1e-9);
        assertEquals("west", hit.hitFace());
        assertEquals("minecraft:stone", hit.blockState().id());
        ScriptMath.Ray overLava = math.ray(at(1000.5, 64.5, 1002.5), at(1, 0, 0));
        // With the default options the ray passes through the lava and reports NO_HIT.
        assertEquals("NO_HIT", trace.castBlocks(wrapper, overLava, trace.options(10)).missReason());
        // The long options form with "COLLIDER" mode makes the lava block at x 1003 count as a hit
        // at the same 2.5 distance.
        ScriptRayTrace.Result liquid = trace.castBlocks(wrapper, overLava, trace.options(10, true, false, null, null, null, "COLLIDER", true, false));
        assertEquals(2.5, liquid.hitDistance(), 1e-9);
        assertEquals(1003, liquid.blockPosition().x());
        // cast refuses the "VISUAL" collision mode with a miss reason rather than an exception.
        assertEquals("UNSUPPORTED_COLLISION_MODE", trace.cast(wrapper, overLava, trace.options(10, true, false, null, null, null, "VISUAL", true, false)).missReason());
    }

    @Test
    void navigationProbesAPathOncePerTenTicks() {
        ScriptNavigation navigation = (ScriptNavigation) tool("Navigation");
        IEntity<?> npc = NpcAPI.Instance().getIEntity(spawn(new EntityCustomNpc(world), 1030.5, 64, 1030.5));
        OperationResult<ScriptNavigation.PathSnapshot> path = navigation.canReach(npc, at(1032.5, 64, 1030.5));
        assertTrue(path.isSuccess());
        // Two blocks east along x gives three nodes, one per block, stored as block corners; the
        // last is (1032, 64, 1030).
        assertEquals(3, path.getValue().nodeCount());
        assertEquals(at(1032, 64, 1030), path.getValue().nodes().get(2));
        // A second probe for the same NPC within ten ticks is refused.
        assertEquals("RATE_LIMITED", navigation.canReach(npc, at(1032.5, 64, 1030.5)).getReason());
        TestHost.ticks(10);
        // After ten ticks probing is allowed again, and with options(0, 2) the same path is
        // refused as too long.
        assertEquals("PATH_TOO_LONG", navigation.canReach(npc, at(1032.5, 64, 1030.5), navigation.options(0, 2)).getReason());
        // An item entity is not a mob, so it cannot be probed.
        assertEquals("ENTITY_NOT_MOB", navigation.canReach(NpcAPI.Instance().getIEntity(spawn(new EntityItem(world), 1030, 64, 1030)),
                at(1032, 64, 1030)).getReason());
    }

    @Test
    void teleportMovesAnEntityToAFreeSpotAndRefusesABlockedOne() {
        ScriptTeleport teleport = (ScriptTeleport) tool("Teleport");
        world.func_175656_a(new BlockPos(1040, 64, 1040), Blocks.field_150348_b.func_176223_P());
        EntityCustomNpc npc = spawn(new EntityCustomNpc(world), 1036.5, 64, 1036.5);
        IEntity<?> wrapped = NpcAPI.Instance().getIEntity(npc);
        // Motion is set here so the test can check that a successful teleport clears it.
        npc.field_70159_w = 1;
        // The stone at (1040, 64, 1040) fills the target, so teleport refuses and leaves the NPC
        // where it was.
        ScriptTeleport.Result blocked = teleport.teleport(wrapped, at(1040.5, 64, 1040.5), teleport.options(false));
        assertFalse(blocked.success());
        assertEquals("COLLISION", blocked.reason());
        assertEquals(1036.5, npc.field_70165_t);
        ScriptTeleport.Result moved = teleport.teleport(wrapped, at(1042.5, 65, 1041.5), teleport.options(false));
        assertTrue(moved.success());
        assertEquals(at(1042.5, 65, 1041.5), moved.actualPosition());
        // A successful teleport sets the exact position and zeroes the x motion.
        assertArrayEquals(new double[] {1042.5, 65, 1041.5, 0}, new double[] {npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, npc.field_70159_w});
        // A safe search finds the nearest spot with ground under it: on top of the stone.
        ScriptTeleport.Result searched = teleport.teleport(wrapped, at(1040.5, 64, 1040.5), teleport.options(true));
        assertEquals(at(1040.5, 65, 1040.5), searched.actualPosition());
    }
}
