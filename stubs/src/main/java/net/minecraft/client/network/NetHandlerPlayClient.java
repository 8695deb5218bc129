// Stand-in for the host class net.minecraft.client.network.NetHandlerPlayClient, written from this project's calls, not the host's code.
package net.minecraft.client.network;

/**
 * Has none of Minecraft's packet handling.
 */
public class NetHandlerPlayClient {
}
