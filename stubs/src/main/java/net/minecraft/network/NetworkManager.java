// Stand-in for the host class net.minecraft.network.NetworkManager, written from this project's calls, not the host's code.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

// Keeps every packet it is asked to send, in order, so a run can read what went out.
public class NetworkManager {
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public void func_179290_a(Packet<?> packet) {
        sentPackets.add(packet);
    }
}
