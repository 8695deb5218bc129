// Stand-in for the host class noppes.npcs.LogWriter, written from this project's calls, not the host's code.
package noppes.npcs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogWriter {
    private static final Logger LOGGER = LogManager.getLogger("NpcHost");

    public static void error(Object msg, Throwable error) {
        LOGGER.error(String.valueOf(msg), error);
    }
}
