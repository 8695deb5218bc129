/*
 * Keeps one host and one logged-in player in static fields; both are created on the first server
 * call and shared by every test in the JVM.
 */
package bin.cnpcplus;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

/** Boots the stand-in host with the mod once per test run, as a client run with a player logged in. */
public final class TestHost {
    private static MinecraftServer server;
    private static EntityPlayerMP player;

    private TestHost() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                File dir = Files.createTempDirectory("cnpcplus-test").toFile();
                server = MinecraftServer.start(dir, Side.CLIENT);
                player = server.login("Steve");
            } catch (Exception e) {
                // A failed boot is rethrown unchecked, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static EntityPlayerMP player() {
        // Calls server first, so the player exists before it is returned.
        server();
        return player;
    }

    public static void ticks(int count) {
        // Each tick fetches the shared host; a count of 0 or less ticks nothing.
        for (int i = 0; i < count; i++) server().tick();
    }
}
