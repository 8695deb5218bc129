// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcAvailability, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.Availability;

public class SubGuiNpcAvailability extends SubGuiInterface {
    private Availability availability;

    public SubGuiNpcAvailability(Availability availability) {
        this.availability = availability;
    }
}
