// Stand-in for the host class noppes.npcs.client.CustomNpcResourceListener, written from this project's calls, not the host's code.
package noppes.npcs.client;

public class CustomNpcResourceListener {
    public static int DefaultTextColor = 0x404040;
}
