/*
 * Runs the cnpcplus command through the server's command manager as a console sender and checks
 * its replies and effects. The console records every message it receives in said, so each test
 * reads replies by index or from the end. The playerdata load subcommand reads the player's JSON
 * file from the world's playerdata folder, applies it and syncs the player, or reports that there
 * is no file.
 */
package bin.cnpcplus.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.SyncController;
import noppes.npcs.controllers.data.PlayerData;

class CommandCnpcPlusTest {
    private final List<String> said = new ArrayList<>();
    private final ICommandSender console = new ICommandSender() {
        @Override
        public void func_145747_a(ITextComponent component) {
            said.add(component.func_150260_c());
        }

        @Override
        public MinecraftServer func_184102_h() {
            return TestHost.server();
        }
    };

    private void run(String command) {
        TestHost.server().func_71187_D().func_71556_a(console, command);
    }

    @Test
    void loadsThePlayersDataFileSavesAndSyncsIt() throws Exception {
        EntityPlayerMP player = TestHost.player();
        // The file name is func_110124_au of the player plus .json, while the command itself names
        // the player Steve.
        File file = new File(CustomNpcs.getWorldSaveDirectory("playerdata"), player.func_110124_au() + ".json");
        Files.write(file.toPath(), "{\"PlayerLevel\": 7}".getBytes(StandardCharsets.UTF_8));
        run("cnpcplus playerdata load Steve");
        assertEquals("[CNPCPlus] Reloaded player data for Steve", said.get(said.size() - 1));
        assertEquals(7, PlayerData.get(player).playerLevel);
        assertTrue(SyncController.SYNCED.contains(player));
        // Once the file is deleted, the same command reports the missing file instead of failing.
        file.delete();
        run("cnpcplus playerdata load Steve");
        assertEquals("[CNPCPlus] No data file for Steve", said.get(said.size() - 1));
    }

    @Test
    void missingArgumentsGiveTheSyntaxErrorAndOtherInputTheUsage() {
        // The first run lacks the player name and must give the generic syntax key. The second has
        // an unknown subcommand and must give the usage line, so each run produces exactly one
        // message.
        run("cnpcplus playerdata load");
        run("cnpcplus other");
        assertEquals("commands.generic.syntax", said.get(0));
        assertEquals("/cnpcplus playerdata load <player>", said.get(1));
    }
}
