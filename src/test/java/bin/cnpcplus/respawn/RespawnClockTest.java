/*
 * Tests RespawnClock, which counts a world's ticks and saves an id and a tick count to
 * data/cnpcplus/respawn-<dimension>.dat. It also tests RespawnTimer, which becomes ready once its
 * ticks pass, can switch to a wall-clock deadline, and is saved in an NPC's tag. A clock file that
 * fails to load is refused and left as it was.
 */
package bin.cnpcplus.respawn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.data.NbtFiles;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

import noppes.npcs.CustomNpcs;

class RespawnClockTest {
    private static Path file(int dimension) {
        TestHost.server();
        return CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/respawn-" + dimension + ".dat");
    }

    @Test
    void worldTicksMakeATimerReadyAndClockAndTimerAreSavedAndReadBack() throws Exception {
        WorldServer world = TestHost.server().func_71218_a(0);
        RespawnClock clock = RespawnClock.get(world);
        UUID owner = UUID.randomUUID();
        long wall = System.currentTimeMillis();
        // 120 ms is three ticks of the world's clock.
        RespawnTimer timer = RespawnTimer.start(owner, clock, 120, true, wall);
        // Switched to wall time, the ticks left are carried over at 50 ms each.
        assertEquals(wall + 150, RespawnTimer.start(owner, clock, 120, true, wall).rebind(owner, clock, false, wall)
                .wallDeadline());
        // The 120 ms became 3 ticks of 50 ms, rounded up, which is also why the rebound deadline
        // is wall + 150. Two ticks leave the timer one short, and the third makes it ready.
        TestHost.ticks(2);
        assertFalse(timer.ready());
        TestHost.ticks(1);
        assertTrue(timer.ready());

        world.func_73044_a(true, null);
        // NbtFiles.flush runs before the file is read, so the file holds what the world's save
        // call wrote.
        NbtFiles.flush();
        NBTTagCompound saved = NbtFiles.read(file(0));
        assertEquals(clock.id(), saved.func_186857_a("ClockId"));
        assertEquals(clock.now(), saved.func_74763_f("Ticks"));
        // A world that has not loaded its clock yet reads it from the file.
        RespawnClock reread = RespawnClock.get(new WorldServer(TestHost.server(), null, 0));
        assertEquals(clock.id(), reread.id());
        assertEquals(clock.now(), reread.now());

        NBTTagCompound npc = new NBTTagCompound();
        timer.write(npc);
        // Read against the reloaded clock, the timer is still ready and keeps its wall deadline.
        RespawnTimer back = RespawnTimer.read(npc, owner, reread, true, wall);
        assertTrue(back.ready());
        assertEquals(timer.wallDeadline(), back.wallDeadline());
    }

    @Test
    void anInvalidClockFileIsRefusedAndKept() throws Exception {
        NBTTagCompound invalid = new NBTTagCompound();
        // A file with Ticks but no ClockId is what makes this clock file invalid.
        invalid.func_74768_a("Ticks", 5);
        NbtFiles.writeNow(file(4711), invalid);
        byte[] before = Files.readAllBytes(file(4711));
        assertThrows(IllegalStateException.class, () -> RespawnClock.get(new WorldServer(TestHost.server(), null, 4711)));
        // Equal bytes show the refused file was not rewritten.
        assertArrayEquals(before, Files.readAllBytes(file(4711)));
    }
}
