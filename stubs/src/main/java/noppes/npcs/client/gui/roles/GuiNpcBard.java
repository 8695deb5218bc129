// Stand-in for the host class noppes.npcs.client.gui.roles.GuiNpcBard, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.roles;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobBard;

public class GuiNpcBard extends GuiNPCInterface2 {

    public GuiNpcBard(EntityNPCInterface npc) {
        super(npc);
    }

    // Fields 2 and 3 hold the bard's start and stop ranges.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (!(npc.jobInterface instanceof JobBard)) return;
        JobBard job = (JobBard) npc.jobInterface;
        addTextField(new GuiNpcTextField(2, this, field_146289_q, guiLeft + 80, guiTop + 100, 40, 20, String.valueOf(job.minRange)));
        addTextField(new GuiNpcTextField(3, this, field_146289_q, guiLeft + 80, guiTop + 122, 40, 20, String.valueOf(job.maxRange)));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }
}
