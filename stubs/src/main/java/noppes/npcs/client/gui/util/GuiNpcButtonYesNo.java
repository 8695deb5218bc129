// Stand-in for the host class noppes.npcs.client.gui.util.GuiNpcButtonYesNo, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

public class GuiNpcButtonYesNo extends GuiNpcButton {

    public GuiNpcButtonYesNo(int id, int x, int y, int width, int height, boolean value) {
        super(id, x, y, width, height, new String[] {"gui.no", "gui.yes"}, value ? 1 : 0);
    }

    public boolean getBoolean() {
        return getValue() == 1;
    }
}
