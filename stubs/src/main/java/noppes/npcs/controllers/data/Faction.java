// Stand-in for the host class noppes.npcs.controllers.data.Faction, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

public class Faction {
    public int id = -1;
    public int color = 0xFF00;
}
