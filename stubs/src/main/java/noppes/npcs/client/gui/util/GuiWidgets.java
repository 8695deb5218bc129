// Stand-in: a shared part of the stand-ins GuiNPCInterface and GuiContainerNPCInterface (the widgets a screen keeps by id, and its open sub-screen), written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import noppes.npcs.entity.EntityNPCInterface;

final class GuiWidgets {
    final Map<Integer, GuiNpcButton> buttons = new LinkedHashMap<>();
    final Map<Integer, GuiNpcLabel> labels = new LinkedHashMap<>();
    final Map<Integer, GuiNpcTextField> textfields = new LinkedHashMap<>();
    final Map<Integer, GuiCustomScroll> scrolls = new LinkedHashMap<>();
    final Map<Integer, GuiNpcSlider> sliders = new LinkedHashMap<>();
    final List<Object> components = new ArrayList<>();
    SubGuiInterface subgui;

    void clear() {
        buttons.clear();
        labels.clear();
        textfields.clear();
        scrolls.clear();
        sliders.clear();
        components.clear();
    }

    void draw(GuiScreen screen, Minecraft mc, FontRenderer font, int mouseX, int mouseY, float partialTicks) {
        for (GuiNpcLabel label : new ArrayList<>(labels.values())) label.drawLabel(screen, font);
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) field.drawTextBox(mouseX, mouseY);
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof GuiTextArea) ((GuiTextArea) component).drawScreen(mouseX, mouseY);
        }
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) scroll.drawScreen(mouseX, mouseY, partialTicks, 0);
        for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_191745_a(mc, mouseX, mouseY, partialTicks);
    }

    void mouseClicked(Minecraft mc, int mouseX, int mouseY, int mouseButton) {
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) {
            if (field.enabled) field.func_146192_a(mouseX, mouseY, mouseButton);
        }
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof GuiTextArea) ((GuiTextArea) component).mouseClicked(mouseX, mouseY, mouseButton);
        }
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) scroll.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton == 0) {
            for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_146116_c(mc, mouseX, mouseY);
        }
    }

    // Passes the key to every text field and text area; true when one of them was being typed in.
    boolean keyTyped(char c, int key) {
        boolean typing = false;
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) {
            if (field.func_146206_l()) typing = true;
            field.func_146201_a(c, key);
        }
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof GuiTextArea) {
                GuiTextArea area = (GuiTextArea) component;
                if (area.active) typing = true;
                area.keyTyped(c, key);
            }
        }
        return typing;
    }

    Object getComponent(int id) {
        for (Object component : components) {
            if (component instanceof GuiTextArea && ((GuiTextArea) component).id == id) return component;
        }
        return null;
    }

    // Makes gui the sub-screen open over parent (null closes it); true when there is one to set up.
    boolean setSubGui(SubGuiInterface gui, GuiScreen parent, EntityNPCInterface npc) {
        subgui = gui;
        if (gui == null) return false;
        if (gui.npc == null) gui.npc = npc;
        gui.parent = parent;
        return true;
    }

    void closeSubGui(SubGuiInterface gui, GuiScreen parent) {
        subgui = null;
        if (parent instanceof ISubGuiListener) ((ISubGuiListener) parent).subGuiClosed(gui);
    }

    // The innermost sub-screen open.
    SubGuiInterface getSubGui() {
        if (subgui != null && subgui.hasSubGui()) return subgui.getSubGui();
        return subgui;
    }
}
