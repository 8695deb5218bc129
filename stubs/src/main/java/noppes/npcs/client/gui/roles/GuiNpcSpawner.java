// Stand-in for the host class noppes.npcs.client.gui.roles.GuiNpcSpawner, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.roles;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobSpawner;

public class GuiNpcSpawner extends GuiNPCInterface2 implements IGuiData {
    private JobSpawner job;

    public GuiNpcSpawner(EntityNPCInterface npc) {
        super(npc);
        job = (JobSpawner) npc.jobInterface;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        for (int slot = 0; slot < 6; slot++) {
            addLabel(new GuiNpcLabel(slot, String.valueOf(slot + 1), guiLeft + 4, guiTop + 6 + slot * 22));
            addButton(new GuiNpcButton(slot, guiLeft + 20, guiTop + 1 + slot * 22, 100, 20, "selectServer.edit"));
            addButton(new GuiNpcButton(20 + slot, guiLeft + 122, guiTop + 1 + slot * 22, 20, 20, "X"));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void setGuiData(NBTTagCompound compound) {
    }

    /**
     * save does nothing in this stub, unlike the host class, which sends the spawner job's data to
     * the server.
     */
    @Override
    public void save() {
    }
}
