// Stand-in for the host class micdoodle8.mods.galacticraft.api.client.tabs.AbstractTab, written from this project's calls, not the host's code.
package micdoodle8.mods.galacticraft.api.client.tabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;

/**
 * No draw override here; Galacticraft's tab draws its tab texture and item.
 */
public abstract class AbstractTab extends GuiButton {
    protected final ItemStack renderStack;

    public AbstractTab(int id, int x, int y, ItemStack renderStack) {
        super(id, x, y, 28, 32, "");
        this.renderStack = renderStack;
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean pressed = super.func_146116_c(mc, mouseX, mouseY);
        if (pressed) this.onTabClicked();
        return pressed;
    }

    public abstract void onTabClicked();

    public abstract boolean shouldAddToList();
}
