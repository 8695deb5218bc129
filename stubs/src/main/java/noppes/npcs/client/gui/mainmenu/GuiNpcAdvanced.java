// Stand-in for the host class noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.mainmenu;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.GuiButtonBiDirectional;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcAdvanced extends GuiNPCInterface2 implements IGuiData {

    public GuiNpcAdvanced(EntityNPCInterface npc) {
        super(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addButton(new GuiButtonBiDirectional(8, guiLeft + 85, guiTop + 20, 100, 20, new String[] {"role.none"}, npc == null ? 0 : npc.advanced.role));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void setGuiData(NBTTagCompound compound) {
    }

    @Override
    public void save() {
    }
}
