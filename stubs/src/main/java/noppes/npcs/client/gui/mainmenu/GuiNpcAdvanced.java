// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.GuiButtonBiDirectional;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcAdvanced extends GuiNPCInterface2 implements IGuiData {

    public GuiNpcAdvanced(EntityNPCInterface npc) {
        super(npc);
    }

    // Roles 0 to 7 and jobs 0 to 6, each with an edit button; the option labels are placeholders.
    // The role button is the first two-way button built.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        String[] roles = new String[8];
        String[] jobs = new String[7];
        for (int i = 0; i < roles.length; i++) roles[i] = "role." + i;
        for (int i = 0; i < jobs.length; i++) jobs[i] = "job." + i;
        addButton(new GuiButtonBiDirectional(8, guiLeft + 85, guiTop + 20, 100, 20, roles, npc == null ? 0 : npc.advanced.role));
        addButton(new GuiNpcButton(3, guiLeft + 190, guiTop + 20, 60, 20, "selectServer.edit"));
        addButton(new GuiButtonBiDirectional(5, guiLeft + 85, guiTop + 43, 100, 20, jobs, npc == null ? 0 : npc.advanced.job));
        addButton(new GuiNpcButton(4, guiLeft + 190, guiTop + 43, 60, 20, "selectServer.edit"));
        addButton(new GuiNpcButton(10, guiLeft + 85, guiTop + 66, 100, 20, "selectServer.edit"));
        addButton(new GuiNpcButton(11, guiLeft + 85, guiTop + 89, 100, 20, "selectServer.edit"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void setGuiData(NBTTagCompound compound) {
    }

    /**
     * save does nothing in this stub, unlike the host class, which sends the edited advanced
     * settings to the server.
     */
    @Override
    public void save() {
    }
}
