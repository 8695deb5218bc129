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

    // A tab is 28 wide and 32 high, one column apart; top-row tabs sit above the panel, the others below it.
    protected boolean func_147049_a(CreativeTabs tab, int mouseX, int mouseY) {
        // Right-aligned tabs are not handled here; Minecraft places them from the panel's right
        // edge.
        int x = 29 * tab.func_78020_k();
        int y = tab.func_78023_l() ? -32 : field_147000_g;
        return mouseX >= x && mouseX <= x + 28 && mouseY >= y && mouseY <= y + 32;
    }
}
