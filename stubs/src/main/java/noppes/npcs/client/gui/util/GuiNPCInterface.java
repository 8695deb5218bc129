// Stand-in for the host class noppes.npcs.client.gui.util.GuiNPCInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.input.Keyboard;

public abstract class GuiNPCInterface extends GuiScreen {
    static final String TEXTURES = "npcs";

    public EntityPlayer player;
    public EntityNPCInterface npc;
    public boolean drawDefaultBackground = true;
    public boolean closeOnEsc = false;
    public int guiLeft;
    public int guiTop;
    public int xSize = 200;
    public int ySize = 222;
    public int mouseX;
    public int mouseY;
    public String title = "";
    public ResourceLocation background;

    private final GuiWidgets widgets = new GuiWidgets();

    public GuiNPCInterface() {
        Minecraft mc = Minecraft.func_71410_x();
        field_146297_k = mc;
        player = mc == null ? null : mc.field_71439_g;
    }

    public GuiNPCInterface(EntityNPCInterface npc) {
        this();
        this.npc = npc;
    }

    public void setBackground(String texture) {
        background = getResource(texture);
    }

    public ResourceLocation getResource(String texture) {
        return new ResourceLocation(TEXTURES, "textures/gui/" + texture);
    }

    public FontRenderer getFontRenderer() {
        return field_146289_q;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        guiLeft = (field_146294_l - xSize) / 2;
        guiTop = (field_146295_m - ySize) / 2;
        field_146292_n.clear();
        widgets.clear();
        if (widgets.subgui != null) initSub(widgets.subgui);
    }

    private void initSub(SubGuiInterface gui) {
        initSub(gui, field_146297_k, field_146289_q, field_146296_j, field_146294_l, field_146295_m);
    }

    // A sub-screen gets its parent's game, font, item renderer and size, as a screen does when it is set up.
    static void initSub(SubGuiInterface gui, Minecraft mc, FontRenderer font, RenderItem items, int width, int height) {
        gui.field_146297_k = mc;
        gui.field_146289_q = font;
        gui.field_146296_j = items;
        gui.field_146294_l = width;
        gui.field_146295_m = height;
        gui.func_73866_w_();
    }

    @Override
    public void func_73876_c() {
        if (widgets.subgui != null) {
            widgets.subgui.func_73876_c();
            return;
        }
        super.func_73876_c();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        if (drawDefaultBackground && widgets.subgui == null) func_146276_q_();
        widgets.draw(this, field_146297_k, field_146289_q, mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (widgets.subgui != null) widgets.subgui.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * An empty body in this stub, unlike the host class, which renders the given entity at the
     * position, zoom and rotation.
     */
    public void drawNpc(EntityLivingBase entity, int x, int y, float zoom, int rotation) {
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (widgets.subgui != null) {
            widgets.subgui.func_73864_a(mouseX, mouseY, mouseButton);
            return;
        }
        widgets.mouseClicked(field_146297_k, mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
        mouseEvent(mouseX, mouseY, mouseButton);
    }

    public void mouseEvent(int mouseX, int mouseY, int mouseButton) {
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (widgets.subgui != null) {
            widgets.subgui.func_146286_b(mouseX, mouseY, state);
            return;
        }
        for (GuiNpcSlider slider : new ArrayList<>(widgets.sliders.values())) slider.func_146118_a(mouseX, mouseY);
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (widgets.subgui != null) {
            widgets.subgui.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
            return;
        }
        for (GuiNpcSlider slider : new ArrayList<>(widgets.sliders.values())) slider.func_146119_b(field_146297_k, mouseX, mouseY);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        buttonEvent(button);
    }

    public void buttonEvent(GuiButton button) {
    }

    @Override
    public void func_73869_a(char c, int key) throws IOException {
        keyTyped(c, key);
    }

    void keyTyped(char c, int key) {
        if (widgets.subgui != null) {
            try {
                widgets.subgui.func_73869_a(c, key);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return;
        }
        boolean typing = widgets.keyTyped(c, key);
        if (closeOnEsc && (key == Keyboard.KEY_ESCAPE || !typing && isInventoryKey(key))) close();
    }

    // The default inventory key (E).
    public boolean isInventoryKey(int key) {
        return key == Keyboard.KEY_E;
    }

    @Override
    public void func_146281_b() {
        GuiNpcTextField.unfocus();
        super.func_146281_b();
    }

    public void close() {
        GuiNpcTextField.unfocus();
        save();
        displayGuiScreen(null);
    }

    /**
     * Does nothing in this stub, unlike the host class, where save is abstract and each screen
     * must supply it.
     */
    public void save() {
    }

    public void displayGuiScreen(GuiScreen screen) {
        if (field_146297_k != null) field_146297_k.func_147108_a(screen);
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

    public GuiCustomScroll getScroll(int id) {
        return widgets.scrolls.get(id);
    }

    public void addSlider(GuiNpcSlider slider) {
        widgets.sliders.put(slider.field_146127_k, slider);
    }

    public GuiNpcSlider getSlider(int id) {
        return widgets.sliders.get(id);
    }

    public void add(Object component) {
        widgets.components.add(component);
    }

    public Object get(int id) {
        return widgets.getComponent(id);
    }
}
