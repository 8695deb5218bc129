// Stand-in for the host class micdoodle8.mods.galacticraft.api.client.tabs.TabRegistry, written from this project's calls, not the host's code.
package micdoodle8.mods.galacticraft.api.client.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

// Registered tabs are laid out in a row above the inventory and added to its buttons after its init.
public class TabRegistry {
    private static final List<AbstractTab> tabList = new ArrayList<AbstractTab>();

    public static void registerTab(AbstractTab tab) {
        tabList.add(tab);
    }

    public static List<AbstractTab> getTabList() {
        return tabList;
    }

    @SubscribeEvent
    public void guiPostInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event.getGui() instanceof GuiInventory) {
            // Galacticraft also shifts this edge for active potion effects; this stub does not.
            int guiLeft = (event.getGui().field_146294_l - 176) / 2;
            int guiTop = (event.getGui().field_146295_m - 166) / 2;
            // No tab class equals GuiInventory, so every tab stays enabled; Galacticraft passes
            // its vanilla tab class.
            updateTabValues(guiLeft, guiTop, GuiInventory.class);
            addTabsToList(event.getButtonList());
        }
    }

    public static void updateTabValues(int cornerX, int cornerY, Class<?> selectedButton) {
        int count = 2;
        for (AbstractTab tab : tabList) {
            if (!tab.shouldAddToList()) continue;
            tab.field_146127_k = count;
            tab.field_146128_h = cornerX + (count - 2) * 28;
            tab.field_146129_i = cornerY - 28;
            tab.field_146124_l = !tab.getClass().equals(selectedButton);
            count++;
        }
    }

    public static void addTabsToList(List<GuiButton> buttonList) {
        for (AbstractTab tab : tabList) {
            if (tab.shouldAddToList()) buttonList.add(tab);
        }
    }
}
