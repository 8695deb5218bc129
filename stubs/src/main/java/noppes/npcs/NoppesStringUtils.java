// Stand-in for the host class noppes.npcs.NoppesStringUtils, written from this project's calls, not the host's code.
package noppes.npcs;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.entity.EntityNPCInterface;

public class NoppesStringUtils {
    /** Fills "@p" with the player's name and "@npc" with the NPC's name from the context objects. */
    public static String formatText(String text, Object... context) {
        if (text == null) return "";
        for (Object obj : context) {
            if (obj instanceof EntityPlayer) {
                text = text.replace("@p", ((EntityPlayer) obj).func_70005_c_());
            } else if (obj instanceof EntityNPCInterface) {
                text = text.replace("@npc", ((EntityNPCInterface) obj).func_70005_c_());
            }
        }
        return text;
    }

    public static String getClipboardContents() {
        try {
            Object data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return data == null ? "" : data.toString();
        } catch (Exception | Error e) {
            return "";
        }
    }

    public static void setClipboardContents(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (Exception | Error e) {
        }
    }
}
