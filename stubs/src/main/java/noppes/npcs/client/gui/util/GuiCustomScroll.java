// Stand-in for the host class noppes.npcs.client.gui.util.GuiCustomScroll, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

public class GuiCustomScroll extends GuiScreen {
    public int id;
    public int guiLeft = 0;
    public int guiTop = 0;
    public int selected = -1;
    private int xSize = 176;
    private int ySize = 166;
    private int scrollY = 0;
    private List<String> list = new ArrayList<>();
    private Set<String> selectedList = new HashSet<>();
    private ICustomScrollListener listener;
    private int lastClicked = -1;
    private long lastClickTime = 0;

    public GuiCustomScroll(GuiScreen parent, int id) {
        this.id = id;
        if (parent instanceof ICustomScrollListener) listener = (ICustomScrollListener) parent;
    }

    void setScreen(Minecraft mc, FontRenderer fontRenderer, int width, int height) {
        field_146297_k = mc;
        field_146289_q = fontRenderer;
        field_146294_l = width;
        field_146295_m = height;
    }

    public void setSize(int xSize, int ySize) {
        this.xSize = xSize;
        this.ySize = ySize;
    }

    public int getXSize() {
        return xSize;
    }

    public int getYSize() {
        return ySize;
    }

    public void setList(List<String> list) {
        List<String> sorted = new ArrayList<>(list);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        setUnsortedList(sorted);
    }

    public void setUnsortedList(List<String> list) {
        this.list = new ArrayList<>(list);
        if (selected >= this.list.size()) selected = -1;
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY()));
    }

    public List<String> getList() {
        return list;
    }

    public String getSelected() {
        return selected >= 0 && selected < list.size() ? list.get(selected) : null;
    }

    public void setSelected(String name) {
        selected = list.indexOf(name);
    }

    public boolean hasSelected() {
        return selected >= 0;
    }

    public void setSelectedList(Collection<String> names) {
        selectedList = new HashSet<>(names);
    }

    private int maxScrollY() {
        return Math.max(0, list.size() * 14 - (ySize - 8));
    }

    // Rows are 14 pixels high and start 4 pixels below the top edge.
    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        if (mouseX < guiLeft || mouseX >= guiLeft + xSize || mouseY < guiTop + 4 || mouseY >= guiTop + ySize - 4) return;
        int index = (mouseY - guiTop - 4 + scrollY) / 14;
        if (index < 0 || index >= list.size()) return;
        long now = System.currentTimeMillis();
        boolean twice = index == lastClicked && now - lastClickTime < 300;
        lastClicked = index;
        lastClickTime = now;
        selected = index;
        if (listener == null) return;
        if (twice) listener.scrollDoubleClicked(list.get(index), this);
        else listener.scrollClicked(mouseX, mouseY, mouseButton, this);
    }

    public void drawScreen(int mouseX, int mouseY, float partialTicks, int wheel) {
        if (wheel != 0) scrollY = Math.max(0, Math.min(scrollY - Integer.signum(wheel) * 14, maxScrollY()));
        drawItems();
    }

    /**
     * Draws nothing in this stub, unlike the host scroll list, which draws its rows.
     */
    protected void drawItems() {
    }
}
