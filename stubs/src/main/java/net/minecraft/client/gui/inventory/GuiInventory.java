// Stand-in for the host class net.minecraft.client.gui.inventory.GuiInventory, written from this project's calls, not the host's code.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends InventoryEffectRenderer {

    public GuiInventory(EntityPlayer player) {
        super(player.field_71069_bz);
    }

    /**
     * Draws nothing, unlike Minecraft's inventory screen.
     */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
