// Stand-in for the host class noppes.npcs.client.gui.GuiNpcMobSpawner, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;

public class GuiNpcMobSpawner extends GuiNPCInterface {
    private static int showingClones = 0;
    private GuiCustomScroll scroll;
    private int activeTab = 1;

    public GuiNpcMobSpawner() {
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (scroll == null) scroll = new GuiCustomScroll(this, 0);
        addScroll(scroll);
    }

    /**
     * Always null in this stub; CustomNPCs returns the selected entity's data.
     */
    protected NBTTagCompound getCompound() {
        return null;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    @Override
    public void save() {
    }
}
