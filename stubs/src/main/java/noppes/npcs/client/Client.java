// Stand-in for the host class noppes.npcs.client.Client, written from this project's calls, not the host's code.
package noppes.npcs.client;

import java.util.ArrayList;
import java.util.List;

import noppes.npcs.constants.EnumPacketServer;

public class Client {
    // Every packet sent, in order: the type first, then its data.
    public static final List<Object[]> sent = new ArrayList<>();

    /**
     * Stores the packet in sent instead of sending it to the server as CustomNPCs does.
     */
    public static void sendData(EnumPacketServer type, Object... data) {
        Object[] packet = new Object[data.length + 1];
        packet[0] = type;
        System.arraycopy(data, 0, packet, 1, data.length);
        sent.add(packet);
    }
}
