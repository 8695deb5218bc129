// Stand-in for the host class noppes.npcs.client.gui.script.GuiScriptInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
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
        // The side column: buttons 100 to 112, labels 1 and 2 beside buttons 103 and 104, and list 0.
        int x = guiLeft + xSize - 104;
        for (int id = 100; id <= 112; id++) {
            if (id != 108) addButton(new GuiNpcButton(id, x, guiTop + 6 + (id - 100) * 20, 98, 20, "selectServer.edit"));
        }
        addLabel(new GuiNpcLabel(1, "", x, guiTop + 71));
        addLabel(new GuiNpcLabel(2, "", x, guiTop + 91));
        GuiCustomScroll scroll = new GuiCustomScroll(this, 0);
        scroll.guiLeft = x;
        scroll.guiTop = guiTop + 6;
        scroll.setSize(98, 100);
        addScroll(scroll);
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
