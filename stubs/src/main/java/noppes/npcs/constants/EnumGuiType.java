// Stand-in for the host class noppes.npcs.constants.EnumGuiType, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumGuiType {
    MainMenuDisplay, MainMenuInv, NpcRemote;
}
