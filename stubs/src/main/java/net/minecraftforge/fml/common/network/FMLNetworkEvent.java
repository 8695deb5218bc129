// Stand-in for the host class net.minecraftforge.fml.common.network.FMLNetworkEvent, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries no connection data in this stub, where Forge's network events give the net handler and
 * the connection manager.
 */
public class FMLNetworkEvent extends Event {
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
