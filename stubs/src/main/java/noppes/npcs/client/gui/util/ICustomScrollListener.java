// Stand-in for the host class noppes.npcs.client.gui.util.ICustomScrollListener, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

public interface ICustomScrollListener {
    void scrollClicked(int mouseX, int mouseY, int mouseButton, GuiCustomScroll scroll);

    void scrollDoubleClicked(String selection, GuiCustomScroll scroll);
}
