// Stand-in for the host class noppes.npcs.constants.EnumPacketClient, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumPacketClient {
    CHAT, CHATBUBBLE, CLONE, GUI_DATA;
}
