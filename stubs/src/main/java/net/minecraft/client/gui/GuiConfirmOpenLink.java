// Stand-in for the host class net.minecraft.client.gui.GuiConfirmOpenLink, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

public class GuiConfirmOpenLink extends GuiYesNo {

    public GuiConfirmOpenLink(GuiYesNoCallback parent, String link, int id, boolean trusted) {
        // The title is left empty and the trusted flag is ignored, unlike Minecraft's localized
        // confirm prompt.
        super(parent, "", link, id);
    }
}
