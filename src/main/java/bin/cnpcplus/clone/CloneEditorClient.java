/*
 * Runs the client side of one clone-editing session at a time, and the static fields hold that
 * session's state. begin records a nanoTime request id and sends the clone to the server. Each
 * Page the server sends back either opens an NPC screen on a rebuilt entity or ends the session.
 * closeFrom and close send Close, and the closing page that comes back resets the state through
 * clear.
 */
package bin.cnpcplus.clone;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.CustomNpcs;
import noppes.npcs.LogWriter;
import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.controllers.ClientCloneController;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityNPCInterface;

public final class CloneEditorClient {

    /**
     * Zero means idle; otherwise this is the id that every incoming Page must carry to be
     * accepted.
     */
    private static long request;
    private static boolean serverSide;
    private static int tab;
    private static String name;

    private CloneEditorClient() {
    }

    public static boolean active() {
        return request != 0L;
    }

    /**
     * Returns false and sends nothing while a session is already pending, so only one request is
     * in flight per client.
     */
    public static boolean begin(boolean server, int clonedTab, String cloneName, NBTTagCompound clientClone) {
        if (active()) {
            return false;
        }
        request = System.nanoTime();
        serverSide = server;
        tab = clonedTab;
        name = cloneName;
        CloneEditorNetwork.send(request, server, clonedTab, cloneName, clientClone);
        return true;
    }

    static void page(CloneEditorNetwork.Page page) {
        if (page.request != request) {
            return;
        }
        // A closing page. Only a local (non-server) clone gets its edited data added back here,
        // under the name and tab saved in begin.
        if (!page.open) {
            if (page.data != null && !serverSide) {
                ClientCloneController.Instance.addClone(page.data, name, tab);
            }
            clear();
            return;
        }
        // The gui index comes from the network, so it is range-checked before indexing
        // EnumGuiType.values().
        if (!page.success || Minecraft.func_71410_x().field_71441_e == null
            || page.gui < 0 || page.gui >= EnumGuiType.values().length) {
            clear();
            return;
        }
        Entity entity = EntityList.func_75615_a(page.data, Minecraft.func_71410_x().field_71441_e);
        if (!(entity instanceof EntityNPCInterface)) {
            clear();
            return;
        }
        NoppesUtil.setLastNpc((EntityNPCInterface) entity);
        CustomNpcs.proxy.openGui((EntityNPCInterface) entity, EnumGuiType.values()[page.gui], page.x, page.y, page.z);
    }

    /**
     * Only sends Close; local state stays set until the server's closing page reaches page().
     */
    public static void close() {
        if (!active()) {
            return;
        }
        CloneEditorNetwork.close(request);
    }

    /**
     * Each step runs even if the one before throws, so close always sends Close; the closing page
     * then clears the state.
     */
    public static void closeFrom(GuiNPCInterface gui) {
        try {
            gui.save();
        } catch (RuntimeException error) {
            LogWriter.error("Clone editor page save failed", error);
        } finally {
            try {
                gui.displayGuiScreen(null);
            } finally {
                try {
                    gui.player.func_71053_j();
                } finally {
                    close();
                }
            }
        }
    }

    /**
     * Also resets the last NPC set by page(), so nothing else keeps pointing at the discarded
     * entity.
     */
    private static void clear() {
        request = 0L;
        name = null;
        tab = 0;
        serverSide = false;
        NoppesUtil.setLastNpc(null);
    }
}
