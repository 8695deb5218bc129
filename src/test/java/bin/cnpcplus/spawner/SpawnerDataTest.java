/*
 * Checks how SpawnerData reads and writes a JobSpawner's entries. It covers the legacy per-slot
 * SpawnerNBT tags, the list form under SpawnerData.KEY, and entries that name a clone by tab and
 * name instead of holding a tag. Entries live in a NavigableMap keyed by slot, and resolve()
 * returns the mob tag, whether it was stored or looked up.
 */
package bin.cnpcplus.spawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NavigableMap;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.JobSpawner;

class SpawnerDataTest {
    private final EntityCustomNpc npc = new EntityCustomNpc(TestHost.player().field_70170_p);

    /**
     * Saves an EntityCustomNpc with the given display name into a tag, for use as spawn data.
     */
    private NBTTagCompound mob(String name) {
        EntityCustomNpc mob = new EntityCustomNpc(npc.field_70170_p);
        mob.display.name = name;
        NBTTagCompound tag = new NBTTagCompound();
        mob.func_184198_c(tag);
        return tag;
    }

    @Test
    void legacySlotsAreReadAndTheListWritesAndReadsBackWithItsClones() {
        JobSpawner job = new JobSpawner(npc);
        NBTTagCompound legacy = new NBTTagCompound();
        NBTTagCompound guard = mob("Guard");
        legacy.func_74782_a("SpawnerNBT2", guard);
        // The empty legacy tag in slot 4 yields no entry, so only slot 2 is read.
        legacy.func_74782_a("SpawnerNBT4", new NBTTagCompound());
        SpawnerData.read(job, legacy, SpawnerData.KEY);
        NavigableMap<Integer, SpawnerData.Entry> entries = SpawnerData.get(job);
        assertEquals(Arrays.asList(2), new ArrayList<>(entries.keySet()));
        assertEquals("Guard", entries.get(2).name);
        assertEquals(guard, entries.get(2).resolve());

        ServerCloneController.Instance.addClone(mob("Wolf"), "SpawnerWolf", 6);
        // Slot 9 names the clone by tab 6 and name and stores no tag, so resolve() has to find it
        // through ServerCloneController.
        entries.put(9, new SpawnerData.Entry(6, "SpawnerWolf", null));
        NBTTagCompound saved = new NBTTagCompound();
        NBTTagList list = SpawnerData.write(job, true);
        NBTTagCompound outOfRange = new NBTTagCompound();
        // An extra list entry with Slot 1000001 is appended. Reading skips it and keeps only slots
        // 2 and 9.
        outOfRange.func_74768_a("Slot", 1000001);
        list.func_74742_a(outOfRange);
        saved.func_74782_a(SpawnerData.KEY, list);

        JobSpawner copy = new JobSpawner(npc);
        SpawnerData.read(copy, saved, SpawnerData.KEY);
        NavigableMap<Integer, SpawnerData.Entry> read = SpawnerData.get(copy);
        assertEquals(Arrays.asList(2, 9), new ArrayList<>(read.keySet()));
        assertEquals(guard, read.get(2).resolve());
        assertEquals("Wolf", read.get(9).resolve().func_74779_i("Name"));

        // When the list written with false is read back, slot 2's entry resolves to null.
        saved.func_74782_a(SpawnerData.KEY, SpawnerData.write(job, false));
        SpawnerData.read(copy, saved, SpawnerData.KEY);
        assertNull(SpawnerData.get(copy).get(2).resolve());
    }
}
