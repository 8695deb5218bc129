// Stand-in for the host class noppes.npcs.client.gui.util.GuiSelectionListener, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

public interface GuiSelectionListener {
    void selected(int id, String name);
}
