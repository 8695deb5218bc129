// Stand-in for the host class noppes.npcs.client.gui.model.GuiCreationParts, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.model;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.ModelPartData;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.constants.EnumParts;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiCreationParts extends GuiNPCInterface {
    private GuiPart selected;

    public GuiCreationParts(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (selected != null) selected.initGui();
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (selected != null) selected.actionPerformed(button);
        super.func_146284_a(button);
    }

    class GuiPart {
        EnumParts part;
        protected ModelPartData data;

        GuiPart(EnumParts part, ModelPartData data) {
            this.part = part;
            this.data = data;
        }

        // Adds the part's controls and returns the next free y.
        public int initGui() {
            return guiTop + 50;
        }

        protected void actionPerformed(GuiButton button) {
        }
    }
}
