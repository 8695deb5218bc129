/*
 * Tests that NpcExternalData moves an NPC's inventory group (NpcInv and MinExp here) out of its
 * save tag into a file under data/cnpcplus/inventory, named by a 64-hex-digit hash, and leaves
 * that hash under REF. Identical groups resolve to the same hash and therefore to one shared file.
 * load puts the group back, and makePortable inlines it again into a self-contained tag. A
 * reference whose file does not exist survives load, save and makePortable unchanged.
 */
package bin.cnpcplus.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.WorldServer;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityCustomNpc;

class NpcExternalDataTest {
    /**
     * Tag key under which saveTree leaves the hash of the moved group.
     */
    private static final String REF = "CNPCPlusInventoryRef";

    private static NBTTagCompound npcTag() {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList inventory = new NBTTagList();
        NBTTagCompound item = new NBTTagCompound();
        item.func_74778_a("id", "minecraft:stone");
        item.func_74768_a("Slot", 4);
        inventory.func_74742_a(item);
        tag.func_74782_a("NpcInv", inventory);
        tag.func_74768_a("MinExp", 3);
        tag.func_74778_a("Name", "Keeper");
        return tag;
    }

    @Test
    void aGroupMovesToAContentAddressedFileAndComesBackOnLoadOrWhenMadePortable() throws Exception {
        WorldServer world = TestHost.server().func_71218_a(0);
        NBTTagCompound tag = npcTag();
        NpcExternalData.saveTree(new EntityCustomNpc(world), tag);
        String hash = tag.func_74779_i(REF);
        // The hash must be exactly 64 lowercase hex characters; the failure message prints it.
        assertTrue(hash.matches("[0-9a-f]{64}"), hash);
        assertFalse(tag.func_74764_b("NpcInv") || tag.func_74764_b("MinExp"));
        assertEquals("Keeper", tag.func_74779_i("Name"));
        Path file = CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/inventory/" + hash + ".dat");
        // The file should hold exactly the moved keys, which is the full tag minus Name, since
        // Name stays on the NPC.
        NBTTagCompound group = npcTag();
        group.func_82580_o("Name");
        assertEquals(group, NbtFiles.read(file));
        // Another NPC carrying the same inventory shares the file.
        NBTTagCompound same = npcTag();
        NpcExternalData.saveTree(new EntityCustomNpc(world), same);
        assertEquals(hash, same.func_74779_i(REF));

        // Working on copies leaves tag untouched for the makePortable step.
        NBTTagCompound loaded = tag.func_74737_b();
        NpcExternalData.load(new EntityCustomNpc(world), loaded);
        assertEquals(npcTag().func_74781_a("NpcInv"), loaded.func_74781_a("NpcInv"));
        NBTTagCompound portable = tag.func_74737_b();
        // true means the reference was replaced by the stored group, which gives back exactly the
        // original tag.
        assertTrue(NpcExternalData.makePortable(portable));
        assertEquals(npcTag(), portable);
    }

    @Test
    void aReferenceWhoseFileIsMissingIsKeptThroughLoadAndSave() {
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.server().func_71218_a(0));
        // A 64-character hash of repeated 'e' that nothing saved here produced, so no file exists
        // for it.
        String missing = new String(new char[64]).replace('\0', 'e');
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a(REF, missing);
        NpcExternalData.load(npc, tag);
        NpcExternalData.saveTree(npc, tag);
        assertEquals(missing, tag.func_74779_i(REF));
        // With no file to read, makePortable returns false and keeps the reference.
        assertFalse(NpcExternalData.makePortable(tag));
        assertEquals(missing, tag.func_74779_i(REF));
    }
}
