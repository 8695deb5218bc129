// Stand-in for the host class noppes.npcs.client.gui.select.GuiDialogSelection, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.select;

import noppes.npcs.client.gui.util.SubGuiInterface;

public class GuiDialogSelection extends SubGuiInterface {
    private int selectedDialog;

    /**
     * Only keeps the dialog id, unlike the host screen, which lists dialogs to pick from.
     */
    public GuiDialogSelection(int dialog) {
        this.selectedDialog = dialog;
    }
}
