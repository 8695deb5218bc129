// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcStats, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.SubGuiNpcResistanceProperties;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataStats;

public class GuiNpcStats extends GuiNPCInterface2 {
    private DataStats stats;

    public GuiNpcStats(EntityNPCInterface npc) {
        super(npc);
        stats = npc == null ? null : npc.stats;
    }

    // Button 15 edits the resistances.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiNpcButton(15, guiLeft + 82, guiTop + 160, 56, 20, "selectServer.edit"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 15) setSubGui(new SubGuiNpcResistanceProperties(stats.resistances));
        super.func_146284_a(button);
    }

    /**
     * save does nothing in this stub, unlike the host class, which sends the edited stats to the
     * server.
     */
    @Override
    public void save() {
    }
}
