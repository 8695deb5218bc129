// Stand-in for the host class noppes.npcs.constants.EnumAvailabilityFaction, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumAvailabilityFaction {
    Friendly, Neutral, Hostile;
}
