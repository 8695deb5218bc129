// Stand-in for the host class noppes.npcs.client.gui.global.GuiNPCManageFactions, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.global;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.data.Faction;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCManageFactions extends GuiNPCInterface2 {
    private Faction faction;

    public GuiNPCManageFactions(EntityNPCInterface npc) {
        super(npc);
    }

    // Button 10 shows the selected faction's colour.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (faction == null) return;
        GuiNpcButton color = new GuiNpcButton(10, guiLeft + 40, guiTop + 80, 60, 20, String.format("%06X", faction.color));
        color.setTextColor(faction.color);
        addButton(color);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
