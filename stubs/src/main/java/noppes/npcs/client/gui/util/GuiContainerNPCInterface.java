// Stand-in for the host class noppes.npcs.client.gui.util.GuiContainerNPCInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.util.ResourceLocation;
import noppes.npcs.entity.EntityNPCInterface;

public abstract class GuiContainerNPCInterface extends GuiContainer {
    public EntityPlayer player;
    public EntityNPCInterface npc;
    public boolean drawDefaultBackground = false;
    public boolean closeOnEsc = false;
    public String title = "";
    public ResourceLocation background;

    private SubGuiInterface subgui;
    private final Map<Integer, GuiNpcButton> buttons = new LinkedHashMap<>();
    private final Map<Integer, GuiNpcLabel> labels = new LinkedHashMap<>();
    private final Map<Integer, GuiNpcTextField> textfields = new LinkedHashMap<>();
    private final Map<Integer, GuiCustomScroll> scrolls = new LinkedHashMap<>();

    public GuiContainerNPCInterface(EntityNPCInterface npc, Container container) {
        super(container);
        Minecraft mc = Minecraft.func_71410_x();
        field_146297_k = mc;
        player = mc == null ? null : mc.field_71439_g;
        this.npc = npc;
    }

    public void setBackground(String texture) {
        background = new ResourceLocation(GuiNPCInterface.TEXTURES, "textures/gui/" + texture);
    }

    public FontRenderer getFontRenderer() {
        return field_146289_q;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        buttons.clear();
        labels.clear();
        textfields.clear();
        scrolls.clear();
        if (subgui != null) initSub(subgui);
    }

    private void initSub(SubGuiInterface gui) {
        gui.field_146297_k = field_146297_k;
        gui.field_146294_l = field_146294_l;
        gui.field_146295_m = field_146295_m;
        gui.func_73866_w_();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (subgui != null) {
            subgui.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        for (GuiNpcLabel label : new ArrayList<>(labels.values())) label.drawLabel(this, field_146289_q);
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) field.drawTextBox(mouseX, mouseY);
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) scroll.drawScreen(mouseX, mouseY, partialTicks, 0);
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (subgui != null) {
            subgui.func_73864_a(mouseX, mouseY, mouseButton);
            return;
        }
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) {
            if (field.enabled) field.func_146192_a(mouseX, mouseY, mouseButton);
        }
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) scroll.func_73864_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        buttonEvent(button);
    }

    public void buttonEvent(GuiButton button) {
    }

    @Override
    public void func_73869_a(char c, int key) throws IOException {
        if (subgui != null) {
            subgui.func_73869_a(c, key);
            return;
        }
        boolean typing = false;
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) {
            if (field.func_146206_l()) typing = true;
            field.func_146201_a(c, key);
        }
        if (closeOnEsc && (key == 1 || !typing && key == 18)) close();
    }

    @Override
    public void func_146281_b() {
        GuiNpcTextField.unfocus();
        super.func_146281_b();
    }

    public void close() {
        GuiNpcTextField.unfocus();
        save();
        if (field_146297_k != null) field_146297_k.func_147108_a(null);
    }

    public void save() {
    }

    public void setSubGui(SubGuiInterface gui) {
        subgui = gui;
        if (gui == null) return;
        if (gui.npc == null) gui.npc = npc;
        gui.parent = this;
        initSub(gui);
    }

    public void closeSubGui(SubGuiInterface gui) {
        subgui = null;
        if (this instanceof ISubGuiListener) ((ISubGuiListener) this).subGuiClosed(gui);
    }

    public boolean hasSubGui() {
        return subgui != null;
    }

    public SubGuiInterface getSubGui() {
        if (subgui != null && subgui.hasSubGui()) return subgui.getSubGui();
        return subgui;
    }

    public void addButton(GuiNpcButton button) {
        buttons.put(button.field_146127_k, button);
        field_146292_n.add(button);
    }

    public GuiNpcButton getButton(int id) {
        return buttons.get(id);
    }

    public void addLabel(GuiNpcLabel label) {
        labels.put(label.id, label);
    }

    public GuiNpcLabel getLabel(int id) {
        return labels.get(id);
    }

    public void addTextField(GuiNpcTextField field) {
        textfields.put(field.func_175206_d(), field);
    }

    public GuiNpcTextField getTextField(int id) {
        return textfields.get(id);
    }

    public void addScroll(GuiCustomScroll scroll) {
        scroll.setScreen(field_146297_k, field_146289_q, field_146294_l, field_146295_m);
        scrolls.put(scroll.id, scroll);
    }
}
