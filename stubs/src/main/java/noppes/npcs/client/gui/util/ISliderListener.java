// Stand-in for the host class noppes.npcs.client.gui.util.ISliderListener, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

public interface ISliderListener {
    void mouseDragged(GuiNpcSlider slider);

    void mousePressed(GuiNpcSlider slider);

    void mouseReleased(GuiNpcSlider slider);
}
