// Stand-in for the host class net.minecraft.client.gui.GuiButton, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;

public class GuiButton extends Gui {
    protected static final ResourceLocation field_146122_a = new ResourceLocation("textures/gui/widgets.png");
    public int field_146120_f;
    public int field_146121_g;
    public int field_146128_h;
    public int field_146129_i;
    public String field_146126_j;
    public int field_146127_k;
    public boolean field_146124_l;
    public boolean field_146125_m;
    protected boolean field_146123_n;
    public int packedFGColour;

    public GuiButton(int id, int x, int y, String text) {
        this(id, x, y, 200, 20, text);
    }

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146124_l = true;
        this.field_146125_m = true;
        this.field_146127_k = id;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = width;
        this.field_146121_g = height;
        this.field_146126_j = text;
    }

    protected int func_146114_a(boolean mouseOver) {
        if (!this.field_146124_l) return 0;
        return mouseOver ? 2 : 1;
    }

    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!this.field_146125_m) return;
        this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
        // Only the hover flag and drag callback run; the host also binds the widget texture and
        // draws the background and label.
        this.func_146119_b(mc, mouseX, mouseY);
    }

    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
    }

    public void func_146118_a(int mouseX, int mouseY) {
    }

    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return this.field_146124_l && this.field_146125_m && mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
    }

    public boolean func_146115_a() {
        return this.field_146123_n;
    }

    public void func_146111_b(int mouseX, int mouseY) {
    }

    /**
     * Plays nothing, so the sound handler records no sound; the host plays the button click.
     */
    public void func_146113_a(SoundHandler handler) {
    }

    public int func_146117_b() {
        return this.field_146120_f;
    }

    public void func_175211_a(int width) {
        this.field_146120_f = width;
    }
}
