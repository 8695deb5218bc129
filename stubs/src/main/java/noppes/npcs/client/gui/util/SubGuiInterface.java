// Stand-in for the host class noppes.npcs.client.gui.util.SubGuiInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import net.minecraft.client.gui.GuiScreen;

public class SubGuiInterface extends GuiNPCInterface {
    public GuiScreen parent;

    public SubGuiInterface() {
    }

    @Override
    public void close() {
        GuiNpcTextField.unfocus();
        save();
        if (parent instanceof GuiNPCInterface) ((GuiNPCInterface) parent).closeSubGui(this);
        else if (parent instanceof GuiContainerNPCInterface) ((GuiContainerNPCInterface) parent).closeSubGui(this);
        else displayGuiScreen(parent);
    }
}
