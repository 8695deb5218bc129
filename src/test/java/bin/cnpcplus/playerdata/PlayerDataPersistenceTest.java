/*
 * Checks that a clone event copies the old entity's player data to the new one only when the clone
 * follows a death. Also checks that online players' data files are written every 600 server ticks.
 */
package bin.cnpcplus.playerdata;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.data.PlayerData;

class PlayerDataPersistenceTest {
    @Test
    void aPlayersDataOutlivesDeathButNotOtherClones() {
        WorldServer world = TestHost.player().func_71121_q();
        EntityPlayerMP dead = new EntityPlayerMP(TestHost.server(), world, "Respawner");
        // 4242 is only a marker; finding it on respawned proves the data came from dead.
        PlayerData.get(dead).transportData.transports.add(4242);
        EntityPlayerMP respawned = new EntityPlayerMP(TestHost.server(), world, "Respawner");
        // The host gives the new entity its own, fresh data before the clone event.
        PlayerData.get(respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, false));
        assertFalse(PlayerData.get(respawned).transportData.transports.contains(4242));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, true));
        assertTrue(PlayerData.get(respawned).transportData.transports.contains(4242));
        // The copied data must refer to the new entity, not the dead one.
        assertSame(respawned, PlayerData.get(respawned).player);
    }

    @Test
    void everyOnlinePlayersDataIsSavedEveryThirtySecondsOfServerTicks() {
        // The default interval of 30 s is 600 ticks.
        EntityPlayerMP player = TestHost.player();
        File file = new File(CustomNpcs.getWorldSaveDirectory("playerdata"), player.func_110124_au() + ".json");
        int ticks = 0;
        // Up to 600 ticks are run to reach the next save from an unknown point in the cycle; after
        // that save the tick count is aligned.
        file.delete();
        while (!file.exists() && ticks++ < 600) TestHost.ticks(1);
        assertTrue(file.exists());
        file.delete();
        // After a save, 599 ticks must pass with no file, and the 600th tick writes it.
        TestHost.ticks(599);
        assertFalse(file.exists());
        TestHost.ticks(1);
        assertTrue(file.exists());
    }
}
