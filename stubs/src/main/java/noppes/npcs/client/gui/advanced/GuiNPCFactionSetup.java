// Stand-in for the host class noppes.npcs.client.gui.advanced.GuiNPCFactionSetup, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.advanced;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCFactionSetup extends GuiNPCInterface2 {

    public GuiNPCFactionSetup(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    @Override
    public void buttonEvent(GuiButton button) {
    }

    @Override
    public void save() {
    }
}
