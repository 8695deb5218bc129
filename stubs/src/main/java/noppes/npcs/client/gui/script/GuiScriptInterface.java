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
        // Tab 0 is the settings tab; tab n shows page n-1 and edits its script.
        for (int tab = 0; tab <= handler.getScripts().size(); tab++) {
            addButton(new GuiNpcButton(tab, guiLeft + 4 + tab * 24, guiTop - 20, 22, 20, tab == 0 ? "options.title" : String.valueOf(tab)));
        }
        if (activeTab > 0) {
            add(new GuiTextArea(2, guiLeft + 1, guiTop + 15, xSize - 108, ySize, handler.getScripts().get(activeTab - 1).script));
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
        // The language found for button 103 is thrown away, so that button changes nothing here,
        // whereas the mod's script screen switches the handler's language with it.
        if (button.field_146127_k == 103 && handler != null) languages.get(handler.getLanguage());
        if (button.field_146127_k <= handler.getScripts().size()) {
            setScript();
            activeTab = button.field_146127_k;
            func_73866_w_();
        }
        super.func_146284_a(button);
    }

    // The editor's text goes into the page its tab shows.
    private void setScript() {
        if (activeTab > 0 && activeTab <= handler.getScripts().size()) handler.getScripts().get(activeTab - 1).script = ((GuiTextArea) get(2)).getText();
    }

    @Override
    public void func_73878_a(boolean result, int id) {
        displayGuiScreen(this);
    }

    @Override
    public void save() {
    }
}
