// Stand-in for the host class noppes.npcs.client.gui.global.GuiDialogEdit, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Dialog;

public class GuiDialogEdit extends SubGuiInterface {
    private Dialog dialog;

    public GuiDialogEdit(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void buttonEvent(GuiButton button) {
    }
}
