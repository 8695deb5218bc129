/*
 * Adds a setter for GuiTextField's cursorPosition field to every text field; remap is on so the
 * field name gets mapped.
 */
package bin.cnpcplus.mixin.gui;

import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a setter for GuiTextField's cursor position. */
@Mixin(value = GuiTextField.class, remap = true)
public interface ITextFieldCursor {

    @Accessor("cursorPosition")
    void cnpcplus$anchor(int position);

}
