// Stand-in for the host class noppes.npcs.client.gui.global.GuiNPCManageFactions, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.controllers.data.Faction;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCManageFactions extends GuiNPCInterface2 {
    private Faction faction;

    public GuiNPCManageFactions(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
