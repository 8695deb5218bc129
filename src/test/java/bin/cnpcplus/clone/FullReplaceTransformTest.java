/*
 * Checks that DataTransform swaps an NPC's display and model for a stored look as a whole and then
 * puts the old look back. The stored tags hold only Name, Size and EntityClass, so any other
 * display value, such as showName, comes out as 0 during the transform rather than carrying over
 * from the NPC.
 */
package bin.cnpcplus.clone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.DataTransform;
import noppes.npcs.entity.EntityCustomNpc;

class FullReplaceTransformTest {
    @Test
    void aTransformReplacesTheDisplayAndModelOutrightAndEditingModeIsNeverRead() {
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.server().func_71218_a(0));
        npc.display.name = "Guard";
        npc.display.showName = 1;
        DataTransform transform = new DataTransform(npc);
        NBTTagCompound saved = new NBTTagCompound();
        // TransformEditingModus is stored as true, yet readToNBT leaves editingModus false.
        saved.func_74757_a("TransformEditingModus", true);
        saved.func_74782_a("TransformDisplay", new NBTTagCompound());
        saved.func_74775_l("TransformDisplay").func_74778_a("Name", "Wolf");
        saved.func_74775_l("TransformDisplay").func_74768_a("Size", 9);
        saved.func_74782_a("TransformModel", new NBTTagCompound());
        saved.func_74775_l("TransformModel").func_74778_a("EntityClass", "minecraft:wolf");
        transform.readToNBT(saved);
        assertFalse(transform.editingModus);

        transform.transform(true);
        assertEquals("Wolf", npc.display.name);
        assertEquals(9, npc.display.getSize());
        assertEquals("minecraft:wolf", npc.modelData.entityClass);
        // Keys the stored look lacks are not kept from the current one.
        assertEquals(0, npc.display.showName);
        // Turning the transform off restores the name and the showName of 1 that the NPC had
        // before.
        transform.transform(false);
        assertEquals("Guard", npc.display.name);
        assertEquals(1, npc.display.showName);
    }
}
