// Stand-in for the host class net.minecraft.network.Packet, written from this project's calls, not the host's code.
package net.minecraft.network;

public interface Packet<T extends INetHandler> {
}
