// Stand-in for the host class noppes.npcs.client.gui.player.GuiTransportSelection, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.player;

import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiTransportSelection extends GuiNPCInterface {

    public GuiTransportSelection(EntityNPCInterface npc) {
        super(npc);
    }
}
