/*
 * Replaces the quest-completion text with a styled block and shows it as a scrolled window of 19
 * lines with a scrollbar. The HEAD hook on func_73863_a resets the line counter and applies wheel
 * input. During drawQuestText, the NEW redirect builds and stores the block, and each per-line
 * drawString call goes through the clipping redirect. That redirect counts lines and draws only
 * the visible ones. The RETURN hook draws the scrollbar from the same counters. Clamping at HEAD
 * uses totalLines counted on the previous pass.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.text.TextStyles;
import bin.cnpcplus.text.client.StyledTextBlock;
import bin.cnpcplus.text.client.TextScrollbar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

import noppes.npcs.api.handler.data.IQuest;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.player.GuiQuestCompletion;
import noppes.npcs.client.gui.util.GuiNPCInterface;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiQuestCompletion.class, remap = false)
public class MixinGuiQuestCompletionScroll {
    @Shadow private IQuest quest;
    /**
     * Swaps the TextBlockClient construction for a StyledTextBlock built from the text restyled
     * with TextStyles.COMPLETE and 12 pixels narrower. The block is kept in the field so the
     * clipping redirect can draw its lines by index.
     */
    @Redirect(method = "drawQuestText", at = @At(value = "NEW",
            target = "noppes/npcs/client/TextBlockClient"), require = 1)
    private TextBlockClient cnpcplus$styledBlock(String text, int width, boolean splitWords,
                                                 Object[] args) {
        block = new StyledTextBlock(null,
                TextStyles.get(quest, TextStyles.COMPLETE, text),
            width - 12, 0, splitWords, args);
        return block;
    }

    @Unique private StyledTextBlock block;

    /**
     * First visible line index, always clamped to 0..max(0, totalLines - 19).
     */
    @Unique private int cnpcplus$rowStart = 0;
    @Unique private int cnpcplus$totalLines = 0;
    @Unique private int cnpcplus$drawIndex = 0;
    @Unique private static final int CNPCPLUS_VISIBLE_LINES = 19;

    @Inject(method = "func_73863_a", at = @At("HEAD"), remap = false, require = 1)
    private void cnpcplus$scrollInput(int mouseX, int mouseY, float partialTicks,
                                      CallbackInfo ci) {
        cnpcplus$drawIndex = 0;
        int wheel = Mouse.getDWheel();
        // Any nonzero wheel delta moves three lines, whatever its size; scrolling up (positive)
        // moves toward the first line.
        if (wheel != 0) cnpcplus$rowStart += wheel > 0 ? -3 : 3;
        // With 25 counted lines, maxStart is 6; with 19 or fewer it is 0, which pins the view at
        // the top.
        int maxStart = Math.max(0, cnpcplus$totalLines - CNPCPLUS_VISIBLE_LINES);
        if (cnpcplus$rowStart > maxStart) cnpcplus$rowStart = maxStart;
        if (cnpcplus$rowStart < 0) cnpcplus$rowStart = 0;
    }

    @Inject(method = "func_73863_a", at = @At("RETURN"), remap = false, require = 1)
    private void cnpcplus$scrollbar(int mouseX, int mouseY, float partialTicks,
                                    CallbackInfo ci) {
        GuiNPCInterface gui = (GuiNPCInterface) (Object) this;
        // The track height is 19 line heights of the current font, matching the clipped text area.
        TextScrollbar.draw(gui.guiLeft + 166, gui.guiTop + 16,
                CNPCPLUS_VISIBLE_LINES * Minecraft.func_71410_x().field_71466_p.field_78288_b,
                cnpcplus$rowStart, CNPCPLUS_VISIBLE_LINES, cnpcplus$totalLines);
    }

    @Redirect(method = "drawQuestText", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/FontRenderer;"
                    + "func_78276_b(Ljava/lang/String;III)I"), remap = false, require = 1)
    private int cnpcplus$clipQuestText(FontRenderer font, String text, int x, int y,
                                       int color) {
        int index = cnpcplus$drawIndex++;
        cnpcplus$totalLines = cnpcplus$drawIndex;
        if (index >= cnpcplus$rowStart && index < cnpcplus$rowStart + CNPCPLUS_VISIBLE_LINES) {
            block.draw(index, x, y - cnpcplus$rowStart * font.field_78288_b,
                    font.field_78288_b, color);
        }
        // The text argument is ignored, since the block draws its own styled line for that index;
        // the width return is replaced by 0.
        return 0;
    }
}
