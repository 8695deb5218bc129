// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcStats, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataStats;

public class GuiNpcStats extends GuiNPCInterface2 {
    private DataStats stats;

    public GuiNpcStats(EntityNPCInterface npc) {
        super(npc);
        stats = npc == null ? null : npc.stats;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void save() {
    }
}
