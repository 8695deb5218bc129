// Stand-in for the host class net.minecraft.client.gui.inventory.GuiContainer, written from this project's calls, not the host's code.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen {
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
    }

    // Forge's plain-named getters of the panel's place and width.
    public int getGuiLeft() {
        return field_147003_i;
    }

    public int getGuiTop() {
        return field_147009_r;
    }

    public int getXSize() {
        return field_146999_f;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_146297_k.field_71439_g.field_71070_bA = this.field_147002_h;
        }
        this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
        this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draws only the background, the buttons and the foreground. Minecraft's screen also draws
        // slots, slot highlights and the held or dragged stack in between.
        this.func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.func_146979_b(mouseX, mouseY);
    }

    protected void func_191948_b(int mouseX, int mouseY) {
    }

    protected void func_146979_b(int mouseX, int mouseY) {
    }

    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Only Escape closes this screen. Minecraft also closes it on the inventory key and
        // handles hotbar number keys over a slot.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            if (this.field_146297_k.field_71439_g != null) this.field_146297_k.field_71439_g.func_71053_j();
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_146281_b() {
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_147002_h.func_75134_a(this.field_146297_k.field_71439_g);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
