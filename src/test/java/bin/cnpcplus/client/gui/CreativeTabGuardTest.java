/*
 * Checks the guard on the creative screen's tab hit test: a null tab is never reported under the
 * mouse, and a real tab still reaches the normal check.
 */
package bin.cnpcplus.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.creativetab.CreativeTabs;

class CreativeTabGuardTest {
    @Test
    void aNullTabIsNeverUnderTheMouseWhileARealTabGoesToTheStockCheck() throws Exception {
        GuiContainerCreative screen = new GuiContainerCreative(TestHost.player());
        // The method is fetched with getDeclaredMethod and made accessible, so it can be called
        // whatever its access level.
        Method overTab = GuiContainerCreative.class.getDeclaredMethod("func_147049_a", CreativeTabs.class, int.class, int.class);
        overTab.setAccessible(true);
        assertFalse((Boolean) overTab.invoke(screen, null, 10, -10));
        CreativeTabs tab = CreativeTabs.field_78031_c;
        // y is -10 when func_78023_l is true and 180 otherwise; x is placed 10 past 29 times
        // func_78020_k.
        int y = tab.func_78023_l() ? -10 : 180;
        assertTrue((Boolean) overTab.invoke(screen, tab, 29 * tab.func_78020_k() + 10, y));
    }
}
