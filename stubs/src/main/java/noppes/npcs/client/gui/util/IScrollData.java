// Stand-in for the host class noppes.npcs.client.gui.util.IScrollData, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.util.HashMap;
import java.util.Vector;

public interface IScrollData {
    void setData(Vector<String> list, HashMap<String, Integer> data);

    void setSelected(String selected);
}
