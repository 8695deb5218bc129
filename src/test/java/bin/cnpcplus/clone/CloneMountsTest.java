/*
 * Checks that CloneMounts captures a group of NPCs linked as vehicles and riders into one NBT tree
 * and spawns it back. The npc helper names an NPC and, given a vehicle, links it under that
 * vehicle, so each test builds its tree in a few calls. Capture lists members breadth first from
 * the root whatever member it starts at and refuses a group holding a player. Spawn either places
 * the whole tree linked as captured or leaves nothing standing.
 */
package bin.cnpcplus.clone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

class CloneMountsTest {
    private final MinecraftServer server = TestHost.server();
    private final World world = server.func_71218_a(0);

    private EntityCustomNpc npc(String name, Entity vehicle) {
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.display.name = name;
        if (vehicle != null) npc.func_184205_a(vehicle, true);
        return npc;
    }

    private static String name(Entity entity) {
        return ((EntityNPCInterface) entity).display.name;
    }

    @Test
    void aCaptureTakesTheWholeGroupBreadthFirstAndRefusesAPlayerInIt() throws IOException {
        EntityCustomNpc root = npc("Root", null);
        EntityCustomNpc a = npc("A", root);
        npc("B", root);
        EntityCustomNpc c = npc("C", a);
        List<String> names = new ArrayList<>();
        // Starting from C, the deepest rider, still yields the whole group: Root, then its riders
        // A and B, then C on A.
        for (NBTTagCompound member : CloneMounts.members(CloneMounts.capture(c))) {
            assertEquals("customnpcs:npc", member.func_74779_i("id"));
            names.add(member.func_74779_i("Name"));
        }
        assertEquals(Arrays.asList("Root", "A", "B", "C"), names);

        // A player riding C makes capture throw, even when it starts at root.
        EntityPlayerMP passenger = new EntityPlayerMP(server, (WorldServer) world, "Passenger");
        passenger.func_184205_a(c, true);
        assertThrows(IOException.class, () -> CloneMounts.capture(root));
    }

    @Test
    void ridersOffCopiesARiderAloneWithoutWhatRidesIt() throws IOException {
        EntityCustomNpc rider = npc("Rider", npc("Mount", null));
        npc("Top", rider);
        // With false the rider is taken by itself, so Top, which rides it, leaves no Passengers
        // key.
        NBTTagCompound alone = CloneMounts.capture(rider, false);
        assertEquals("Rider", alone.func_74779_i("Name"));
        assertFalse(alone.func_74764_b("Passengers"));
    }

    @Test
    void aGroupSpawnsMountedOrNotAtAll() throws IOException {
        EntityCustomNpc root = npc("Root", null);
        npc("C", npc("A", root));
        npc("B", root);
        NBTTagCompound tree = CloneMounts.capture(root);

        Entity spawned = CloneMounts.spawn(tree, 1, 2, 3, world, null);
        assertEquals("Root", name(spawned));
        assertEquals(1.0D, spawned.field_70165_t);
        List<Entity> riders = spawned.func_184188_bt();
        assertEquals("A", name(riders.get(0)));
        assertEquals("B", name(riders.get(1)));
        assertEquals("C", name(riders.get(0).func_184188_bt().get(0)));
        assertTrue(world.field_72996_f.containsAll(riders));
        // Sets field_70128_L on the spawned riders so they do not stay in the shared world for the
        // next check.
        for (Entity entity : world.field_72996_f) if (entity.func_184208_bv() == spawned) entity.field_70128_L = true;

        List<Entity> offered = new ArrayList<>();
        // Records each entity offered and accepts only while fewer than four have been offered, so
        // the fourth member is refused after three were already added.
        WorldServer refusing = new WorldServer(server, null, 0) {
            @Override
            public boolean func_72838_d(Entity entity) {
                offered.add(entity);
                return offered.size() < 4 && super.func_72838_d(entity);
            }
        };
        // On that refusal spawn returns null, and every offered entity must end with field_70128_L
        // set and func_184218_aH false.
        assertNull(CloneMounts.spawn(tree, 0, 0, 0, refusing, null));
        assertEquals(4, offered.size());
        for (Entity entity : offered) {
            assertTrue(entity.field_70128_L);
            assertFalse(entity.func_184218_aH());
        }
    }
}
