// Stand-in for the host class noppes.npcs.controllers.data.DialogCategory, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

public class DialogCategory {
    public int id = -1;
    public String title = "";
}
