// Stand-in for the host class noppes.npcs.constants.EnumDayTime, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumDayTime {
    Always, Day, Night;
}
