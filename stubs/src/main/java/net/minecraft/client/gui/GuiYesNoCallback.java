// Stand-in for the host class net.minecraft.client.gui.GuiYesNoCallback, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

public interface GuiYesNoCallback {
    void func_73878_a(boolean result, int id);
}
