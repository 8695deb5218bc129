// Stand-in for the host class net.minecraft.client.gui.inventory.GuiContainerCreative, written from this project's calls, not the host's code.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;

public class GuiContainerCreative extends InventoryEffectRenderer {

    public GuiContainerCreative(EntityPlayer player) {
        super(player.field_71069_bz);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }

    protected boolean func_147049_a(CreativeTabs tab, int mouseX, int mouseY) {
        return false;
    }
}
