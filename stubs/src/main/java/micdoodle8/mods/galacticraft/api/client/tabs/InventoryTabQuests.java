// Stand-in for the host class micdoodle8.mods.galacticraft.api.client.tabs.InventoryTabQuests, written from this project's calls, not the host's code.
package micdoodle8.mods.galacticraft.api.client.tabs;

import net.minecraft.item.ItemStack;

public class InventoryTabQuests extends AbstractTab {

    public InventoryTabQuests() {
        super(0, 0, 0, ItemStack.field_190927_a);
    }

    /**
     * Empty in this stub; the host's tab opens a screen.
     */
    @Override
    public void onTabClicked() {
    }

    @Override
    public boolean shouldAddToList() {
        return true;
    }
}
