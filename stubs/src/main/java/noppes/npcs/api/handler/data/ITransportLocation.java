// Stand-in for the host class noppes.npcs.api.handler.data.ITransportLocation, written from this project's calls, not the host's code.
package noppes.npcs.api.handler.data;

public interface ITransportLocation {
}
