// Stand-in for the host class net.minecraft.client.gui.GuiRepair, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

public class GuiRepair extends GuiContainer {

    public GuiRepair(Container container) {
        super(container);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
    }

    /**
     * Draws nothing here, unlike Minecraft's anvil screen.
     */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
