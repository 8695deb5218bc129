/*
 * Checks that a registered add-on key is moved out of a saved NPC tag into a namespaced reference
 * entry, put back on load, and restored in place by makePortable. It also checks that registration
 * refuses a key the host itself uses and a key that is already claimed.
 */
package bin.cnpcplus.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.entity.EntityCustomNpc;

class NbtSeparationApiTest {
    @Test
    void anAddonsKeysAreSavedApartAndMadePortableAgain() {
        NbtSeparationApi api = NbtSeparationApi.register(new ResourceLocation("cnpcplus_test", "notes"), "TestNotes");
        // The reference key joins a fixed prefix, the namespace, the path and the suffix Id.
        String reference = "CNPCPlusAddon:cnpcplus_test:notes:Id";
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.player().field_70170_p);
        NBTTagCompound saved = new NBTTagCompound();
        saved.func_74778_a("TestNotes", "hello");
        api.saveNpc(npc, saved);
        // After saveNpc the plain key is gone and only the reference key holds the data.
        assertFalse(saved.func_74764_b("TestNotes"));
        assertTrue(saved.func_74764_b(reference));

        // Loading works on a copy, so the saved tag stays separated for the makePortable step
        // below.
        NBTTagCompound loaded = saved.func_74737_b();
        assertTrue(api.prepareLoad(new EntityCustomNpc(npc.field_70170_p), loaded));
        assertEquals("hello", loaded.func_74779_i("TestNotes"));

        assertTrue(api.makePortable(saved));
        assertEquals("hello", saved.func_74779_i("TestNotes"));
        assertFalse(saved.func_74764_b(reference));

        // UUID is refused as a key. TestNotes is refused a second time even under another id.
        assertThrows(IllegalArgumentException.class, () -> NbtSeparationApi.register(new ResourceLocation("cnpcplus_test", "uuid"), "UUID"));
        assertThrows(IllegalArgumentException.class, () -> NbtSeparationApi.register(new ResourceLocation("cnpcplus_test", "again"), "TestNotes"));
    }
}
