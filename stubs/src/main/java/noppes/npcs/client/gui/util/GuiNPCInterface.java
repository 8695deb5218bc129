// Stand-in for the host class noppes.npcs.client.gui.util.GuiNPCInterface, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import noppes.npcs.entity.EntityNPCInterface;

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

    private SubGuiInterface subgui;
    private final Map<Integer, GuiNpcButton> buttons = new LinkedHashMap<>();
    private final Map<Integer, GuiNpcLabel> labels = new LinkedHashMap<>();
    private final Map<Integer, GuiNpcTextField> textfields = new LinkedHashMap<>();
    private final Map<Integer, GuiCustomScroll> scrolls = new LinkedHashMap<>();
    private final Map<Integer, GuiNpcSlider> sliders = new LinkedHashMap<>();
    private final List<Object> components = new ArrayList<>();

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
        buttons.clear();
        labels.clear();
        textfields.clear();
        scrolls.clear();
        sliders.clear();
        components.clear();
        if (subgui != null) initSub(subgui);
    }

    private void initSub(SubGuiInterface gui) {
        gui.field_146297_k = field_146297_k;
        gui.field_146289_q = field_146289_q;
        gui.field_146294_l = field_146294_l;
        gui.field_146295_m = field_146295_m;
        gui.func_73866_w_();
    }

    @Override
    public void func_73876_c() {
        if (subgui != null) {
            subgui.func_73876_c();
            return;
        }
        super.func_73876_c();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        if (drawDefaultBackground && subgui == null) func_146276_q_();
        for (GuiNpcLabel label : new ArrayList<>(labels.values())) label.drawLabel(this, field_146289_q);
        for (GuiNpcTextField field : new ArrayList<>(textfields.values())) field.drawTextBox(mouseX, mouseY);
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof GuiTextArea) ((GuiTextArea) component).drawScreen(mouseX, mouseY);
        }
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) scroll.drawScreen(mouseX, mouseY, partialTicks, 0);
        for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (subgui != null) subgui.func_73863_a(mouseX, mouseY, partialTicks);
    }

    public void drawNpc(EntityLivingBase entity, int x, int y, float zoom, int rotation) {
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
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof GuiTextArea) ((GuiTextArea) component).mouseClicked(mouseX, mouseY, mouseButton);
        }
        for (GuiCustomScroll scroll : new ArrayList<>(scrolls.values())) {
            scroll.func_73864_a(mouseX, mouseY, mouseButton);
        }
        if (mouseButton == 0) {
            for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_146116_c(field_146297_k, mouseX, mouseY);
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
        mouseEvent(mouseX, mouseY, mouseButton);
    }

    public void mouseEvent(int mouseX, int mouseY, int mouseButton) {
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (subgui != null) {
            subgui.func_146286_b(mouseX, mouseY, state);
            return;
        }
        for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_146118_a(mouseX, mouseY);
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (subgui != null) {
            subgui.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
            return;
        }
        for (GuiNpcSlider slider : new ArrayList<>(sliders.values())) slider.func_146119_b(field_146297_k, mouseX, mouseY);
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
        if (subgui != null) {
            try {
                subgui.func_73869_a(c, key);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return;
        }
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
        if (closeOnEsc && (key == 1 || !typing && isInventoryKey(key))) close();
    }

    // The default inventory key (E).
    public boolean isInventoryKey(int key) {
        return key == 18;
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

    public void save() {
    }

    public void displayGuiScreen(GuiScreen screen) {
        if (field_146297_k != null) field_146297_k.func_147108_a(screen);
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

    public GuiCustomScroll getScroll(int id) {
        return scrolls.get(id);
    }

    public void addSlider(GuiNpcSlider slider) {
        sliders.put(slider.field_146127_k, slider);
    }

    public GuiNpcSlider getSlider(int id) {
        return sliders.get(id);
    }

    public void add(Object component) {
        components.add(component);
    }

    public Object get(int id) {
        for (Object component : components) {
            if (component instanceof GuiTextArea && ((GuiTextArea) component).id == id) return component;
        }
        return null;
    }
}
