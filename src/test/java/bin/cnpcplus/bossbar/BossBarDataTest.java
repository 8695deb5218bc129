/*
 * Checks that boss bar settings put on an NPC are saved with it and reach the client as a colour
 * keyed by the bar's id. BossBarData.put stores the settings, and a tick delivers the colour to
 * BossBarColors. read also accepts the older BossBar and BossColor keys. sync and a BossBarPacket
 * then clear or set the client's colour.
 */
package bin.cnpcplus.bossbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.bossbar.client.BossBarColors;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityCustomNpc;

class BossBarDataTest {

    @Test
    void settingsPutOnAnNpcSaveWithItAndColourItsBarOnTheViewersClients() {
        EntityPlayerMP steve = TestHost.player();
        EntityCustomNpc npc = new EntityCustomNpc(steve.field_70170_p);
        npc.bossInfo.func_186760_a(steve);
        UUID bar = npc.bossInfo.func_186737_d();
        // The assertions below show mode 5 read back as 2, and the colour keeping only the low 24
        // bits of 0xFF123456.
        BossBarData.put(npc, new BossBarSettings(5, 0xFF123456));
        TestHost.ticks(1);
        assertEquals(2, npc.display.getBossbar());
        assertEquals(Integer.valueOf(0x123456), BossBarColors.get(bar));

        NBTTagCompound saved = new NBTTagCompound();
        BossBarData.get(npc.display).write(saved);
        BossBarSettings read = BossBarSettings.read(saved);
        assertEquals(2, read.mode);
        assertEquals(0x123456, read.rgb);
        NBTTagCompound legacy = new NBTTagCompound();
        legacy.func_74768_a("BossBar", 1);
        legacy.func_74768_a("BossColor", 2);
        // A legacy tag with BossColor 2 reads as 0xFF5555.
        assertEquals(0xFF5555, BossBarSettings.read(legacy).rgb);

        BossBarData.sync(npc.bossInfo, steve, true);
        TestHost.ticks(1);
        // A sync with true removes the bar's colour on the client.
        assertNull(BossBarColors.get(bar));
        CraftingViewNetwork.CHANNEL.sendTo(new BossBarPacket(bar, 0x7F00FF00, false), steve);
        TestHost.ticks(1);
        // The packet's top byte is dropped, leaving 0x00FF00.
        assertEquals(Integer.valueOf(0x00FF00), BossBarColors.get(bar));
        // A last sync with true drops the colour again so later tests do not find it.
        BossBarData.sync(npc.bossInfo, steve, true);
    }
}
