/*
 * Adds a row of three link buttons (ids 120–122) to the script screen, moves the side controls
 * into a column right of the editor, and draws its own panel frame and link tooltips. A link click
 * opens a confirmation screen that carries the button id. Its callback, with the same id, opens
 * the link in the system browser if confirmed and then returns to this screen.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.CnpcPlus;

import java.awt.Desktop;
import java.net.URI;
import java.util.Collections;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiConfirmOpenLink;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.script.GuiScriptInterface;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiTextArea;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiScriptInterface.class, remap = false)
public abstract class MixinGuiScriptLinks extends GuiNPCInterface
{
    /**
     * Index-aligned with the labels; the index is the button id minus 120.
     */
    @Unique private static final String[] CNPCPLUS_LINKS = new String[] {
                    "https://share.example/prompts",
                    "https://code.example/scripting-skills",
                    "https://profile.example/follow"
    };
    @Unique private static final String[] CNPCPLUS_LABELS = new String[] {
                    "cnpcplus.script.promptweb",
                    "cnpcplus.script.aiskills",
                    "cnpcplus.script.followus"
    };

    @Inject(method = "func_73866_w_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$addScriptLinks(CallbackInfo ci)
    {
        GuiNpcButton website = getButton(109);
        // Without button 109 the layout is left unchanged.
        if (website == null) return;
        // The cast accepts both the plain area and a ScriptTextArea, since the completion mixin
        // returns the latter as a GuiTextArea.
        GuiTextArea editor = (GuiTextArea) get(2);
        int x = editor.x + editor.width + 6;
        // The website row's y is read before the shift below, so the link row takes the website
        // row's old position.
        int y = website.field_146129_i;
        int sideWidth = field_146294_l - guiLeft - 8 - x;
        int halfWidth = (sideWidth - 2) / 2;

        // Move the website/API rows into the link column.
        getLabel(1).x = x;
        getLabel(2).x = x;
        for (int id : new int[] { 103, 104 })
        {
            GuiNpcButton button = getButton(id);
            // Offset 60 leaves room for labels 1 and 2 on the same rows.
            button.field_146128_h = x + 60;
            button.field_146120_f = sideWidth - 60;
        }
        GuiNpcButton folder = getButton(106);
        if (folder != null)
        {
            folder.field_146128_h = x;
            folder.field_146120_f = sideWidth;
        }
        for (int id : new int[] { 100, 102 })
        {
            getButton(id).field_146128_h = x;
            getButton(id).field_146120_f = sideWidth;
        }
        // Two rows of halves: 109|112 and 110|111.
        for (int id : new int[] { 109, 112, 110, 111 })
        {
            GuiNpcButton button = getButton(id);
            boolean second = id == 112 || id == 111;
            button.field_146128_h = x + (second ? halfWidth + 2 : 0);
            button.field_146120_f = second ? sideWidth - halfWidth - 2 : halfWidth;
        }

        // Shift the lower controls down to make room for the link row.
        for (int id : new int[] { 109, 112, 110, 111, 100, 102 })
        {
            GuiNpcButton button = getButton(id);
            if (button != null) button.field_146129_i += 22;
        }

        // Three buttons with 2 px gaps, and the last takes the remainder. With sideWidth 100,
        // widths are 32, 32, 32 at offsets 0, 34, 68.
        int linkWidth = (sideWidth - 4) / 3;
        for (int i = 0; i < 3; i++)
        {
            addButton(new GuiNpcButton(120 + i, x + i * (linkWidth + 2), y,
                            i == 2 ? sideWidth - 2 * (linkWidth + 2) : linkWidth, 20, CNPCPLUS_LABELS[i]));
        }
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$confirmScriptLink(GuiButton button, CallbackInfo ci)
    {
        if (button.field_146127_k < 120 || button.field_146127_k > 122) return;
        // The button id is passed as the callback id so the confirmation can find the link again.
        displayGuiScreen(new GuiConfirmOpenLink((GuiScriptInterface) (Object) this,
                        CNPCPLUS_LINKS[button.field_146127_k - 120], button.field_146127_k, true));
        ci.cancel();
    }

    @Inject(method = "func_73878_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openScriptLink(boolean confirmed, int id, CallbackInfo ci)
    {
        // Confirmation callbacks for other ids go to the original handler.
        if (id < 120 || id > 122) return;
        if (confirmed)
        {
            try
            {
                // Failures to open the browser are logged, and the screen is still restored below.
                Desktop.getDesktop().browse(URI.create(CNPCPLUS_LINKS[id - 120]));
            }
            catch (Exception error)
            {
                CnpcPlus.LOGGER.error("Cannot open scripting resource link", error);
            }
        }
        // Reopens this screen whether the link was confirmed or not.
        displayGuiScreen((GuiScriptInterface) (Object) this);
        ci.cancel();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        if (drawDefaultBackground && !hasSubGui()) func_146276_q_();
        // Three stacked rectangles draw the panel frame in place of the texture background.
        func_73734_a(guiLeft, guiTop, guiLeft + xSize, guiTop + ySize, -11184811);
        func_73734_a(guiLeft, guiTop, guiLeft + xSize - 2, guiTop + ySize - 2, 0xFFFFFFFF);
        func_73734_a(guiLeft + 2, guiTop + 2, guiLeft + xSize - 2, guiTop + ySize - 2, 0xFFC6C6C6);

        // Let GuiNPCInterface draw its components without its own background.
        ResourceLocation texture = background;
        boolean dim = drawDefaultBackground;
        background = null;
        drawDefaultBackground = false;
        super.func_73863_a(mouseX, mouseY, partialTicks);
        background = texture;
        drawDefaultBackground = dim;
        if (hasSubGui()) return;
        for (int i = 0; i < 3; i++)
        {
            GuiNpcButton button = getButton(120 + i);
            // Half-open hit test against the button's bounds.
            if (button != null && mouseX >= button.field_146128_h
                            && mouseX < button.field_146128_h + button.field_146120_f
                            && mouseY >= button.field_146129_i
                            && mouseY < button.field_146129_i + button.field_146121_g)
            {
                // The tooltip key is the label key plus .tooltip, wrapped at 240 px.
                GuiUtils.drawHoveringText(Collections.singletonList(I18n.func_135052_a(CNPCPLUS_LABELS[i] + ".tooltip")),
                                mouseX, mouseY, field_146294_l, field_146295_m, 240, getFontRenderer());
            }
        }
    }
}
