/*
 * Checks how ClonePreviewApi.snapshot gathers state from registered providers. Each provider's
 * result is stored under its id. A provider that throws is left out without stopping the others.
 * An id can be registered only once. The glow provider edits the tag it receives, yet the caller's
 * tag keeps its key.
 */
package bin.cnpcplus.api.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

class ClonePreviewApiTest {
    @Test
    void eachProviderAddsItsStateUnderItsIdAndAFailingOneIsSkipped() {
        ResourceLocation glow = new ResourceLocation("cnpcplus_test", "glow");
        // Both look only at NPCs carrying the test key, so other tests' snapshots are left alone.
        ClonePreviewApi.register(glow, (npc, dir) -> {
            if (!npc.func_74764_b("TestGlow")) return null;
            NBTTagCompound state = new NBTTagCompound();
            state.func_74768_a("Level", npc.func_74762_e("TestGlow"));
            // Its own copy: the caller's tag keeps the key.
            npc.func_82580_o("TestGlow");
            return state;
        });
        ClonePreviewApi.register(new ResourceLocation("cnpcplus_test", "broken"), (npc, dir) -> {
            // It throws only for NPCs carrying the test key, so the snapshot must survive this
            // provider failing on the same NPC.
            if (npc.func_74764_b("TestGlow")) throw new IOException("broken provider");
            return null;
        });
        // A second registration of the glow id fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ClonePreviewApi.register(glow, (npc, dir) -> null));

        NBTTagCompound npc = new NBTTagCompound();
        npc.func_74768_a("TestGlow", 3);
        NBTTagCompound snapshot = ClonePreviewApi.snapshot(npc, null);
        // The snapshot stores each result under the id written as namespace:path, here holding
        // Level 3.
        assertEquals(3, snapshot.func_74775_l("cnpcplus_test:glow").func_74762_e("Level"));
        assertFalse(snapshot.func_74764_b("cnpcplus_test:broken"));
        // Level 3 is still on the caller's tag, even though the glow provider removed the key from
        // what it received.
        assertEquals(3, npc.func_74762_e("TestGlow"));
    }
}
