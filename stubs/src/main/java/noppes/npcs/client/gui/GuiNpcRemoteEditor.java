// Stand-in for the host class noppes.npcs.client.gui.GuiNpcRemoteEditor, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import noppes.npcs.client.gui.util.GuiNPCInterface;

public class GuiNpcRemoteEditor extends GuiNPCInterface {

    public GuiNpcRemoteEditor() {
    }
}
