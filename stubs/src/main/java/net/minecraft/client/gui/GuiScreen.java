// Stand-in for the host class net.minecraft.client.gui.GuiScreen, written from this project's calls, not the host's code.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

public abstract class GuiScreen extends Gui implements GuiYesNoCallback {
    public Minecraft field_146297_k;
    protected RenderItem field_146296_j;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
    protected FontRenderer field_146289_q;
    private GuiButton selectedButton;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < this.field_146292_n.size(); i++) {
            this.field_146292_n.get(i).func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
        }
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // Minecraft also gives focus back to the game here once no screen is open; this stub
            // only clears the screen.
            this.field_146297_k.func_147108_a(null);
        }
    }

    protected <T extends GuiButton> T func_189646_b(T button) {
        this.field_146292_n.add(button);
        return button;
    }

    protected void func_146285_a(ItemStack stack, int x, int y) {
    }

    public void func_146279_a(String text, int x, int y) {
    }

    public void func_146283_a(List<String> lines, int x, int y) {
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (int i = 0; i < this.field_146292_n.size(); i++) {
            GuiButton button = this.field_146292_n.get(i);
            if (button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                // Unlike Forge, the button carried by the Pre event is not taken back, and no Post
                // event follows the action.
                if (MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Pre(this, button, this.field_146292_n))) break;
                this.selectedButton = button;
                button.func_146113_a(this.field_146297_k == null ? null : this.field_146297_k.func_147118_V());
                this.func_146284_a(button);
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (this.selectedButton != null && state == 0) {
            this.selectedButton.func_146118_a(mouseX, mouseY);
            this.selectedButton = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146296_j = mc.func_175599_af();
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, this.field_146292_n))) {
            this.field_146292_n.clear();
            this.func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, this.field_146292_n));
    }

    public void func_73866_w_() {
    }

    /**
     * This is empty, so no mouse or key input reaches the handlers here; Minecraft's version reads
     * LWJGL input and dispatches it.
     */
    public void func_146274_d() throws IOException {
    }

    public void func_146282_l() throws IOException {
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    /**
     * Draws no background, unlike Minecraft's darkened or dirt backdrop.
     */
    public void func_146276_q_() {
    }

    public boolean func_73868_f() {
        return true;
    }

    public void func_73878_a(boolean result, int id) {
    }

    public static boolean func_146271_m() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL));
    }

    public static boolean func_146272_n() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
    }
}
