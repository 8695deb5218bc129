// Stand-in for the host class noppes.npcs.client.gui.player.GuiDialogInteract, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.player;

import net.minecraft.client.Minecraft;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.controllers.data.Dialog;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiDialogInteract extends GuiNPCInterface {
    private Dialog dialog;
    private TextBlockClient lastBlock;

    public GuiDialogInteract(EntityNPCInterface npc, Dialog dialog) {
        super(npc);
        this.dialog = dialog;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    public void appendDialog(Dialog dialog) {
        this.dialog = dialog;
        lastBlock = new TextBlockClient(null, dialog.text, 280, 0xE0E0E0, player, npc);
    }
}
