// Stand-in for the host class noppes.npcs.constants.EnumQuestRepeat, written from this project's calls, not the host's code.
package noppes.npcs.constants;

public enum EnumQuestRepeat {
    NONE, REPEATABLE, MCDAILY, MCWEEKLY, RLDAILY, RLWEEKLY;
}
