// Stand-in for the host class noppes.npcs.constants.EnumPacketServer, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumPacketServer {
    Delete, MainmenuAdvancedGet, MainmenuAdvancedSave, RemoteDelete, RemoteFreeze, RemoteMainMenu, RemoteNpcsGet, RemoteReset, RemoteTpToNpc;
}
