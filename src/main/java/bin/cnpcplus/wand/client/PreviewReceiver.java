package bin.cnpcplus.wand.client;

import bin.cnpcplus.wand.PacketWandNpc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

import noppes.npcs.client.gui.util.GuiNPCInterface;

/** Forwards wand packets to the open screen, or its sub-GUI, when it accepts them. */
public interface PreviewReceiver {

    void cnpcplus$receive(PacketWandNpc packet);

    static void receive(PacketWandNpc packet) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        // An open sub-GUI receives packets instead of its parent.
        if (screen instanceof GuiNPCInterface && ((GuiNPCInterface) screen).hasSubGui()) screen = ((GuiNPCInterface) screen).getSubGui();
        // Screens that do not implement this interface drop the packet.
        if (screen instanceof PreviewReceiver) ((PreviewReceiver) screen).cnpcplus$receive(packet);
    }

}
