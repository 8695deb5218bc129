// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcDisplay, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcDisplay extends GuiNPCInterface2 implements ITextfieldListener {

    public GuiNpcDisplay(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(7, guiLeft + 110, guiTop + 94, 60, 20, "selectServer.edit"));
        addLabel(new GuiNpcLabel(12, "", guiLeft + 5, guiTop + 143));
        addButton(new GuiNpcButton(10, guiLeft + 60, guiTop + 138, 110, 20, new String[] {"gui.no", "gui.yes"}, 0));
        addButton(new GuiNpcButton(12, guiLeft + 175, guiTop + 138, 60, 20, "selectServer.edit"));
        addButton(new GuiNpcButton(13, guiLeft + 208, guiTop + 160, 65, 20, new String[] {"gui.yes", "gui.no"}, 0));
    }

    @Override
    public void unFocused(GuiNpcTextField textfield) {
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    /**
     * save does nothing in this stub, unlike the host class, which sends the edited display data
     * to the server.
     */
    @Override
    public void save() {
    }
}
