// Stand-in for the host class net.minecraft.client.gui.GuiBossOverlay, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.BossInfo;

public class GuiBossOverlay extends Gui {

    public GuiBossOverlay(Minecraft client) {
    }

    // Draws the bar's background and fill rows of the info's colour.
    private void func_184052_a(int x, int y, BossInfo info) {
        func_73729_b(x, y, 0, info.func_186736_g().ordinal() * 5 * 2, 182, 5);
        // Full width always; the host scales fill by percent.
        func_73729_b(x, y, 0, info.func_186736_g().ordinal() * 5 * 2 + 5, 182, 5);
    }
}
