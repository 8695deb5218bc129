// Stand-in for the host class noppes.npcs.client.gui.util.ITextChangeListener, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

public interface ITextChangeListener {
    void textUpdate(String text);
}
