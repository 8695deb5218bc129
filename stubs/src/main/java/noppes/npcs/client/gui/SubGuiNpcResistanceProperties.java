// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcResistanceProperties, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import noppes.npcs.Resistances;
import noppes.npcs.client.gui.util.SubGuiInterface;

public class SubGuiNpcResistanceProperties extends SubGuiInterface {
    private Resistances resistances;

    public SubGuiNpcResistanceProperties(Resistances resistances) {
        this.resistances = resistances;
    }
}
