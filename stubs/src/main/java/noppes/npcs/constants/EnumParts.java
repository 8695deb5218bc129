// Stand-in for the host class noppes.npcs.constants.EnumParts, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumParts {
    EYES, CLAWS, LEGS, PARTICLES;
}
