// Stand-in for the host class net.minecraft.client.renderer.InventoryEffectRenderer, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

/**
 * Adds no potion-effect drawing and no panel shift, unlike Minecraft's version.
 */
public abstract class InventoryEffectRenderer extends GuiContainer {

    public InventoryEffectRenderer(Container container) {
        super(container);
    }
}
