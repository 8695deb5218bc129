// Stand-in for the host class noppes.npcs.client.RenderChatMessages, written from this project's calls, not the host's code.
package noppes.npcs.client;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import noppes.npcs.entity.EntityNPCInterface;

public class RenderChatMessages {
    private Map<Long, TextBlockClient> messages = new TreeMap<>();

    public void addMessage(String message, EntityNPCInterface npc) {
        long time = System.currentTimeMillis();
        while (messages.containsKey(time)) time++;
        messages.put(time, new TextBlockClient(message, 140, true, npc));
    }

    /**
     * Ignores x, y, z, scale and depth and never drops old messages, unlike CustomNPCs, which
     * draws timed bubbles at that position.
     */
    public void render(double x, double y, double z, float textscale, boolean depth) {
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc == null ? null : mc.field_71466_p;
        if (font == null) return;
        int row = 0;
        for (TextBlockClient block : messages.values()) {
            for (int i = 0; i < block.lines.size(); i++) {
                font.func_78276_b(block.lines.get(i).func_150260_c(), 0, row * 10, block.color);
                row++;
            }
        }
    }
}
