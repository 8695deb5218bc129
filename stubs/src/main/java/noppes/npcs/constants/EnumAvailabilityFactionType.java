// Stand-in for the host class noppes.npcs.constants.EnumAvailabilityFactionType, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumAvailabilityFactionType {
    Always, Is, IsNot;
}
