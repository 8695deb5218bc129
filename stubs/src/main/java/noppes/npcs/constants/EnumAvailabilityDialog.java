// Stand-in for the host class noppes.npcs.constants.EnumAvailabilityDialog, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumAvailabilityDialog {
    Always, After, Before;
}
