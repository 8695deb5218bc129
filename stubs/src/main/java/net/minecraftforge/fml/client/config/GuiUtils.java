// Stand-in for the host class net.minecraftforge.fml.client.config.GuiUtils, written from this project's calls, not the host's code.
package net.minecraftforge.fml.client.config;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.ResourceLocation;

/**
 * Both method bodies are empty in this stub, so nothing is drawn, unlike Forge, which renders the
 * box and the tooltip.
 */
public class GuiUtils {

    public static void drawContinuousTexturedBox(ResourceLocation res, int x, int y, int u, int v, int width, int height,
            int textureWidth, int textureHeight, int borderSize, float zLevel) {
    }

    public static void drawHoveringText(List<String> textLines, int mouseX, int mouseY, int screenWidth, int screenHeight,
            int maxTextWidth, FontRenderer font) {
    }
}
