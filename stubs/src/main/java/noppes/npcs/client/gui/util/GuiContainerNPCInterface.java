// Stand-in for the host class noppes.npcs.client.gui.util.GuiContainerNPCInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.util.ResourceLocation;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.input.Keyboard;

public abstract class GuiContainerNPCInterface extends GuiContainer {
    public EntityPlayer player;
    public EntityNPCInterface npc;
    public boolean drawDefaultBackground = false;
    public boolean closeOnEsc = false;
    public String title = "";
    public ResourceLocation background;

    private final GuiWidgets widgets = new GuiWidgets();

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
        widgets.clear();
        if (widgets.subgui != null) initSub(widgets.subgui);
    }

    private void initSub(SubGuiInterface gui) {
        GuiNPCInterface.initSub(gui, field_146297_k, field_146289_q, field_146296_j, field_146294_l, field_146295_m);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (widgets.subgui != null) {
            widgets.subgui.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        widgets.draw(this, field_146297_k, field_146289_q, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (widgets.subgui != null) {
            widgets.subgui.func_73864_a(mouseX, mouseY, mouseButton);
            return;
        }
        widgets.mouseClicked(field_146297_k, mouseX, mouseY, mouseButton);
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
        if (widgets.subgui != null) {
            widgets.subgui.func_73869_a(c, key);
            return;
        }
        boolean typing = widgets.keyTyped(c, key);
        if (closeOnEsc && (key == Keyboard.KEY_ESCAPE || !typing && key == Keyboard.KEY_E)) close();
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

    /**
     * Does nothing in this stub, unlike the host class, where save is abstract and each screen
     * must supply it.
     */
    public void save() {
    }

    public void setSubGui(SubGuiInterface gui) {
        if (widgets.setSubGui(gui, this, npc)) initSub(gui);
    }

    public void closeSubGui(SubGuiInterface gui) {
        widgets.closeSubGui(gui, this);
    }

    public boolean hasSubGui() {
        return widgets.subgui != null;
    }

    public SubGuiInterface getSubGui() {
        return widgets.getSubGui();
    }

    public void addButton(GuiNpcButton button) {
        widgets.buttons.put(button.field_146127_k, button);
        field_146292_n.add(button);
    }

    public GuiNpcButton getButton(int id) {
        return widgets.buttons.get(id);
    }

    public void addLabel(GuiNpcLabel label) {
        widgets.labels.put(label.id, label);
    }

    public GuiNpcLabel getLabel(int id) {
        return widgets.labels.get(id);
    }

    public void addTextField(GuiNpcTextField field) {
        widgets.textfields.put(field.func_175206_d(), field);
    }

    public GuiNpcTextField getTextField(int id) {
        return widgets.textfields.get(id);
    }

    public void addScroll(GuiCustomScroll scroll) {
        scroll.setScreen(field_146297_k, field_146289_q, field_146294_l, field_146295_m);
        widgets.scrolls.put(scroll.id, scroll);
    }
}
