// Stand-in for the host class noppes.npcs.constants.AiMutex, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public class AiMutex {
    public static final int PASSIVE = 1;
    public static final int PATHING = 2;
}
