// Stand-in for the host class net.minecraft.client.gui.GuiBossOverlay, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.BossInfo;

public class GuiBossOverlay extends Gui {

    public GuiBossOverlay(Minecraft client) {
    }

    private void func_184052_a(int x, int y, BossInfo info) {
    }
}
