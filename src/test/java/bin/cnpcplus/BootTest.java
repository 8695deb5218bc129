/*
 * Starts a server process on the test's class path in a temporary directory, feeds it console
 * commands, and checks the mod's output and its config file. The second run shows that an edited
 * config value survives a restart.
 */
package bin.cnpcplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest {
    @TempDir
    Path dir;

    /** Runs the stand-in dedicated server, as the README's start command does, with console input. */
    private String serve(String input) throws Exception {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer", dir.toString(), "Alex")
                .redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing the input gives the console an end of input after the commands.
        process.getOutputStream().close();
        String output = new String(IOUtils.toByteArray(process.getInputStream()), StandardCharsets.UTF_8);
        // The output is read to its end first, so the process never stalls on a full pipe before
        // waitFor.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return output;
    }

    @Test
    void theServerConstructsTheModWritesItsConfigAndRunsTheCommand() throws Exception {
        String output = serve("cnpcplus playerdata load Alex\nstop\n");
        assertTrue(output.contains("[CNPCPlus] No data file for Alex"), output);
        Path config = dir.resolve("config/cnpcplus.cfg");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        assertTrue(text.contains("I:maxHiredNpcs=0"), text);
        // Raises the value from 0 to 3 by hand; the restart must keep 3 rather than write the
        // default back.
        Files.write(config, text.replace("I:maxHiredNpcs=0", "I:maxHiredNpcs=3").getBytes(StandardCharsets.UTF_8));
        serve("stop\n");
        assertTrue(new String(Files.readAllBytes(config), StandardCharsets.UTF_8).contains("I:maxHiredNpcs=3"));
    }
}
