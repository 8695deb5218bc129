// Stand-in for the host class noppes.npcs.client.gui.select.GuiSoundSelection, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.select;

import net.minecraft.util.ResourceLocation;
import noppes.npcs.client.gui.util.SubGuiInterface;

public class GuiSoundSelection extends SubGuiInterface {
    public ResourceLocation selectedResource;

    /**
     * Only keeps the sound, unlike the host screen, which lists sounds to pick from.
     */
    public GuiSoundSelection(String sound) {
        if (sound != null && !sound.isEmpty()) selectedResource = new ResourceLocation(sound);
    }
}
