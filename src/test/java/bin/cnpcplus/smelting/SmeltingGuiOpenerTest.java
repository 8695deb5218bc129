/*
 * Checks that SmeltingGuiOpener.openStation puts a StationContainer on the player, opens a
 * StationScreen in the in-process client, and records a StationPacket for that same player.
 */
package bin.cnpcplus.smelting;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.station.StationContainer;
import bin.cnpcplus.station.StationPacket;
import bin.cnpcplus.station.StationScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

class SmeltingGuiOpenerTest {
    @Test
    void openStationOpensTheContainerAndScreenThenSendsTheSync() {
        EntityPlayerMP player = TestHost.player();
        int sent = CraftingViewNetwork.CHANNEL.sent.size();
        SmeltingGuiOpener.openStation(player, 1);
        assertTrue(player.field_71070_bA instanceof StationContainer);
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof StationScreen);
        // The sync must be the first message recorded after the call, which is the one at the
        // index saved before it.
        SimpleNetworkWrapper.Sent sync = CraftingViewNetwork.CHANNEL.sent.get(sent);
        assertTrue(sync.message instanceof StationPacket);
        assertSame(player, sync.player);
        player.func_71053_j();
    }
}
