// Stand-in for the host class noppes.npcs.constants.EnumAvailabilityQuest, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumAvailabilityQuest {
    Always, After, Before;
}
