// Stand-in for the host class noppes.npcs.client.gui.SubGuiNpcTextArea, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import noppes.npcs.client.gui.util.ITextChangeListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

public class SubGuiNpcTextArea extends SubGuiInterface implements ITextChangeListener {
    public String text;

    public SubGuiNpcTextArea(String text) {
        this.text = text;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    @Override
    public void textUpdate(String text) {
        this.text = text;
    }
}
