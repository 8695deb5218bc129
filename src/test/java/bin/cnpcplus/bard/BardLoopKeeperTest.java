/*
 * Checks that a bard whose job is set to loop gets its track playing again on client ticks while
 * the player is in range, and stopped once the bard moves out of range. The test points the
 * in-process client at the server's world and player and sets MusicController as if the track were
 * playing. It then posts client tick events to drive the keeper. The finally block undoes every
 * change so later tests do not see the track, the loop flag or the NPC.
 */
package bin.cnpcplus.bard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.client.controllers.MusicController;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.JobBard;

class BardLoopKeeperTest {

    private static void clientTick() {
        // Each call posts one end-phase client tick event on the Forge bus.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Test
    void aLoopingBardsTrackPlaysAgainInRangeAndStopsOutOfRange() {
        Minecraft mc = Minecraft.func_71410_x();
        SoundHandler sounds = mc.func_147118_V();
        EntityPlayerMP steve = TestHost.player();
        EntityCustomNpc npc = new EntityCustomNpc(steve.field_70170_p);
        JobBard job = new JobBard(npc);
        // With range 10 and hasOffRange set, the NPC two blocks away is in range and at forty
        // blocks it is not.
        job.maxRange = 10;
        job.hasOffRange = true;
        npc.jobInterface = job;
        npc.func_70107_b(steve.field_70165_t + 2, steve.field_70163_u, steve.field_70161_v);
        steve.field_70170_p.func_72838_d(npc);
        BardLoopStore.setLooping(job, true);
        ISound track = new ISound() {};
        mc.field_71441_e = steve.field_70170_p;
        mc.field_71439_g = steve;
        try {
            MusicController.Instance.playing = track;
            MusicController.Instance.playingEntity = npc;
            sounds.func_147682_a(track);
            clientTick();
            // After func_147683_b on the track, one tick of the keeper must be enough for
            // func_147692_c to be true again.
            sounds.func_147683_b(track);
            clientTick();
            assertTrue(sounds.func_147692_c(track));

            // At 40 blocks the bard is well beyond maxRange 10.
            npc.func_70107_b(steve.field_70165_t + 40, steve.field_70163_u, steve.field_70161_v);
            clientTick();
            assertFalse(sounds.func_147692_c(track));
            // Leaving range also clears BardSoundState.playing.
            assertNull(BardSoundState.playing);
            // A further tick must not bring the track back once it has been cleared.
            clientTick();
            assertFalse(sounds.func_147692_c(track));
        } finally {
            MusicController.Instance.playing = null;
            MusicController.Instance.playingEntity = null;
            BardLoopStore.setLooping(job, false);
            npc.delete();
            mc.field_71441_e = null;
            mc.field_71439_g = null;
        }
    }
}
