// Stand-in for the host class noppes.npcs.client.gui.GuiNpcMobSpawnerSelector, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.SubGuiInterface;

public class GuiNpcMobSpawnerSelector extends SubGuiInterface {
    public int activeTab = 1;
    public boolean isServer = false;

    public GuiNpcMobSpawnerSelector() {
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    /**
     * Both getters give null in this stub; CustomNPCs returns the selected entry.
     */
    public String getSelected() {
        return null;
    }

    public NBTTagCompound getCompound() {
        return null;
    }

    @Override
    public void save() {
    }
}
