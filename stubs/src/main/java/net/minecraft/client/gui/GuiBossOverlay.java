// Stand-in for the host class net.minecraft.client.gui.GuiBossOverlay, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.BossInfo;

// render carries the name the project's boss-bar tint mixin targets.
public class GuiBossOverlay extends Gui {

    public GuiBossOverlay(Minecraft client) {
    }

    private void render(int x, int y, BossInfo info) {
    }
}
