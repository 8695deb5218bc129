// Stand-in for the host class noppes.npcs.constants.EnumAvailabilityScoreboard, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumAvailabilityScoreboard {
    EQUAL, LESS, GREATER;
}
