/*
 * Checks that asking the client to open the host's GuiNpcRemoteEditor leaves a GuiWandNpcList open
 * instead. It also checks that setData shows the names it is given, and that typing b into the
 * focused search field narrows the list to Bob and Bobby.
 */
package bin.cnpcplus.wand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.client.gui.GuiNpcRemoteEditor;

class GuiWandNpcListTest {
    @Test
    void theRemoteListOpensInPlaceOfTheHostsAndSearchesTheNamesItIsSent() throws Exception {
        Minecraft client = Minecraft.func_71410_x();
        EntityPlayer before = client.field_71439_g;
        // The screens need a client player, so the host player is lent to the client and put back
        // in finally.
        client.field_71439_g = TestHost.player();
        try {
            client.func_147108_a(new GuiNpcRemoteEditor());
            GuiWandNpcList screen = (GuiWandNpcList) client.field_71462_r;
            HashMap<String, Integer> npcs = new HashMap<>();
            npcs.put("Ann", 1);
            npcs.put("Bob", 2);
            npcs.put("Bobby", 3);
            screen.setData(new Vector<>(npcs.keySet()), npcs);
            // Compared as sorted sets, so list order does not matter.
            assertEquals(npcs.keySet(), new TreeSet<>(screen.getScroll(0).getList()));
            screen.getTextField(0).func_146195_b(true);
            screen.func_73869_a('b', 48);
            assertEquals(new TreeSet<>(Arrays.asList("Bob", "Bobby")), new TreeSet<>(screen.getScroll(0).getList()));
        } finally {
            client.func_147108_a(null);
            client.field_71439_g = before;
        }
    }
}
