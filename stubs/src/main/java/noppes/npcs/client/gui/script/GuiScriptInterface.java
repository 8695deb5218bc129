// Stand-in for the host class noppes.npcs.client.gui.script.GuiScriptInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.controllers.IScriptHandler;

public class GuiScriptInterface extends GuiNPCInterface {
    private int activeTab = 0;
    public IScriptHandler handler;
    public Map<String, List<String>> languages = new HashMap<>();

    public GuiScriptInterface() {
        xSize = 420;
        ySize = 256;
        closeOnEsc = true;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (activeTab > 0) {
            add(new GuiTextArea(2, guiLeft + 1, guiTop + 15, xSize - 108, ySize, ""));
        } else {
            add(new GuiTextArea(2, guiLeft + 4, guiTop + 6, 224, 143, ""));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 103 && handler != null) languages.get(handler.getLanguage());
        super.func_146284_a(button);
    }

    private void setScript() {
    }

    @Override
    public void func_73878_a(boolean result, int id) {
        displayGuiScreen(this);
    }

    @Override
    public void save() {
    }
}
