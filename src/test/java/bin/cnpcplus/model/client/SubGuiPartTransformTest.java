/*
 * Drives SubGuiPartTransform's text fields and checks the PartTransform they edit. Out-of-range
 * input is clamped, unreadable input becomes 0, and the values survive write and read. The reset
 * button restores the identity, so a later write leaves no key.
 */
package bin.cnpcplus.model.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.model.PartTransform;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.gui.util.GuiNpcTextField;

class SubGuiPartTransformTest {
    /**
     * The text is set, the field is focused and then every field is unfocused, which is the order
     * the test uses to make the screen take each value.
     */
    private static void type(SubGuiPartTransform gui, int id, String text) {
        GuiNpcTextField field = gui.getTextField(id);
        field.func_146180_a(text);
        field.func_146195_b(true);
        GuiNpcTextField.unfocus();
    }

    @Test
    void theFieldsSetTheClampedTransformWhichIsSavedUntilReset() throws Exception {
        TestHost.server();
        PartTransform transform = new PartTransform();
        SubGuiPartTransform gui = new SubGuiPartTransform(transform);
        gui.func_146280_a(Minecraft.func_71410_x(), 480, 320);
        type(gui, 0, "9");
        type(gui, 4, "-2.5");
        type(gui, 5, "far");
        // Typing 9 into field 0 stores 8, and the field's text is rewritten to match the stored
        // value.
        assertEquals(8F, transform.get(0));
        assertEquals("8.0", gui.getTextField(0).func_146179_b());
        assertEquals(-2.5F, transform.get(4));
        // The text "far" is not a number, so field 5 shows 0.0.
        assertEquals("0.0", gui.getTextField(5).func_146179_b());

        NBTTagCompound part = new NBTTagCompound();
        transform.write(part);
        PartTransform read = new PartTransform();
        read.read(part);
        for (int axis = 0; axis < 6; axis++) assertEquals(transform.get(axis), read.get(axis));

        // Reset, then saving the untouched part drops its key.
        gui.func_73864_a(gui.guiLeft + 150, gui.guiTop + 150, 0);
        assertTrue(transform.isIdentity());
        transform.write(part);
        assertFalse(part.func_74764_b("CNPCPlusTransform"));
    }
}
