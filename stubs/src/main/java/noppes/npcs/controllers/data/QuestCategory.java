// Stand-in for the host class noppes.npcs.controllers.data.QuestCategory, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

public class QuestCategory {
    public int id = -1;
    public String title = "";
}
