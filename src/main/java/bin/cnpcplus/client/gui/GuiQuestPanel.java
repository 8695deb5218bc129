/*
 * Base for sub-GUIs whose panel is drawn through a translate and scale, so it fits the screen with
 * a 6-pixel margin and is never enlarged past 1. Screen setup computes the scale and offsets.
 * Drawing pushes the transform and hands subclasses panel-space mouse coordinates. Click, drag and
 * release events are converted with panelX and panelY. While a child sub-GUI is open, events go to
 * it, and a child that is also a GuiQuestPanel receives raw screen coordinates to convert itself.
 */
package bin.cnpcplus.client.gui;

import java.io.IOException;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.util.SubGuiInterface;

// Draws the panel scaled down to fit the screen and maps mouse input into panel coordinates.
abstract class GuiQuestPanel extends SubGuiInterface {

    protected float panelScale = 1.0f;
    private float offsetX;
    private float offsetY;

    GuiQuestPanel() {
        this.drawDefaultBackground = false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Subtracting 12 leaves 6 pixels on each side. For example, a 300-wide screen with a
        // 320-wide panel gives fitX = 288/320 = 0.9.
        float fitX = (float) (this.field_146294_l - 12) / this.xSize;
        float fitY = (float) (this.field_146295_m - 12) / this.ySize;
        this.panelScale = Math.min(1.0f, Math.min(fitX, fitY));
        // Chosen so that guiLeft * panelScale + offsetX equals (width - xSize * panelScale) / 2,
        // which centres the scaled panel.
        this.offsetX = (this.field_146294_l - this.xSize * this.panelScale) / 2.0f - this.guiLeft * this.panelScale;
        this.offsetY = (this.field_146295_m - this.ySize * this.panelScale) / 2.0f - this.guiTop * this.panelScale;
    }

    protected final int panelX(int screenX) {
        // This is the inverse of the draw transform; floor keeps points left of or above the
        // origin negative instead of truncating them toward zero.
        return (int) Math.floor((screenX - this.offsetX) / this.panelScale);
    }

    protected final int panelY(int screenY) {
        return (int) Math.floor((screenY - this.offsetY) / this.panelScale);
    }

    @Override
    public final void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (this.hasSubGui()) {
            this.getSubGui().func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }
        GlStateManager.func_179097_i();
        // The 0x99000000 dimming fill is drawn before the matrix is pushed, so it covers the whole
        // screen unscaled.
        this.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, 0x99000000);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(this.offsetX, this.offsetY, 0.0f);
        GlStateManager.func_179152_a(this.panelScale, this.panelScale, 1.0f);
        // The background, the superclass draw, the contents and the overlay all run inside the
        // pushed matrix with panel-space mouse coordinates. Popping the matrix afterwards keeps
        // later rendering unaffected.
        GuiUtils.drawContinuousTexturedBox(
                this.getResource("menubg.png"), this.guiLeft, this.guiTop, 0, 0,
                this.xSize, this.ySize, 256, 217, 4, this.field_73735_i);
        super.func_73863_a(this.panelX(mouseX), this.panelY(mouseY), partialTicks);
        this.drawPanelContents(this.panelX(mouseX), this.panelY(mouseY), partialTicks);
        this.drawPanelOverlay(this.panelX(mouseX), this.panelY(mouseY), partialTicks);
        GlStateManager.func_179121_F();
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        if (this.hasSubGui()) {
            // A nested GuiQuestPanel gets raw screen coordinates because it applies its own
            // conversion; other children go through the superclass unchanged.
            if (this.getSubGui() instanceof GuiQuestPanel) {
                ((GuiQuestPanel) this.getSubGui()).func_73864_a(mouseX, mouseY, button);
            } else {
                super.func_73864_a(mouseX, mouseY, button);
            }
            return;
        }
        // The converted coordinates are stored in the inherited mouseX and mouseY fields as well
        // as passed on, so code reading those fields sees panel space.
        this.mouseX = this.panelX(mouseX);
        this.mouseY = this.panelY(mouseY);
        super.func_73864_a(this.mouseX, this.mouseY, button);
    }

    @Override
    public void func_146273_a(int mouseX, int mouseY, int button, long timeSinceClick) {
        if (this.hasSubGui() && this.getSubGui() instanceof GuiQuestPanel) {
            ((GuiQuestPanel) this.getSubGui()).func_146273_a(mouseX, mouseY, button, timeSinceClick);
        } else if (this.hasSubGui()) {
            super.func_146273_a(mouseX, mouseY, button, timeSinceClick);
        } else {
            super.func_146273_a(this.panelX(mouseX), this.panelY(mouseY), button, timeSinceClick);
        }
    }

    @Override
    public void func_146286_b(int mouseX, int mouseY, int button) {
        if (this.hasSubGui() && this.getSubGui() instanceof GuiQuestPanel) {
            ((GuiQuestPanel) this.getSubGui()).func_146286_b(mouseX, mouseY, button);
        } else if (this.hasSubGui()) {
            super.func_146286_b(mouseX, mouseY, button);
        } else {
            super.func_146286_b(this.panelX(mouseX), this.panelY(mouseY), button);
        }
    }

    /**
     * Empty by default; a subclass can override it to draw after the contents, still inside the
     * scaled transform.
     */
    protected void drawPanelOverlay(int mouseX, int mouseY, float partialTicks) {
    }

    protected abstract void drawPanelContents(int mouseX, int mouseY, float partialTicks);
}
