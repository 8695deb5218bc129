/*
 * Lets RenderChatMessages store and draw styled bubble text. cnpcplus$addStyled parks a StyledText
 * in a field for the length of one addMessage call, and the redirected block constructor in
 * addMessage picks it up. During render, each text draw call is matched to a line of a stored
 * block, so StyledTextBlock lines are drawn by the block itself.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.text.StyledText;
import bin.cnpcplus.text.client.StyledChatMessages;
import bin.cnpcplus.text.client.StyledTextBlock;

import java.util.Map;

import net.minecraft.client.gui.FontRenderer;

import noppes.npcs.client.RenderChatMessages;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RenderChatMessages.class, remap = false)
public abstract class MixinChatBubbleStyles implements StyledChatMessages {
    @Shadow private Map<Long, TextBlockClient> messages;
    @Unique private StyledText cnpcplus$pending;
    @Unique private int cnpcplus$row;

    /**
     * The pending value is set just before addMessage and cleared after it, so later plain
     * addMessage calls never receive this text's styles.
     */
    @Override
    public void cnpcplus$addStyled(StyledText text, EntityNPCInterface npc) {
        cnpcplus$pending = text;
        ((RenderChatMessages) (Object) this).addMessage(text.text, npc);
        cnpcplus$pending = null;
    }

    /**
     * Every block created by addMessage becomes a StyledTextBlock. Without a pending value, the
     * legacy string is given empty spans.
     */
    @Redirect(method = "addMessage", at = @At(value = "NEW", target = "noppes/npcs/client/TextBlockClient"), require = 1)
    private TextBlockClient cnpcplus$block(String legacy, int width, boolean strict, Object[] args) {
        return new StyledTextBlock(null, this.cnpcplus$pending == null ? new StyledText(legacy, "") : this.cnpcplus$pending, width, 0, true, args);
    }

    @Inject(method = "render(DDDFZ)V", at = @At("HEAD"), require = 1)
    private void cnpcplus$startRows(double x, double y, double z, float rotation, boolean translucent, CallbackInfo ci) {
        this.cnpcplus$row = 0;
    }

    @Redirect(method = "render(DDDFZ)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/FontRenderer;func_78276_b(Ljava/lang/String;III)I"), require = 1)
    private int cnpcplus$draw(FontRenderer font, String legacy, int x, int y, int defaultColor) {
        int row = this.cnpcplus$row++;
        for (TextBlockClient block : messages.values()) {
            if (row >= block.lines.size()) {
                row -= block.lines.size();
                continue;
            }
            if (block instanceof StyledTextBlock) {
                ((StyledTextBlock) block).draw(row, x, y, font.field_78288_b, defaultColor);
                return x + font.func_78256_a(legacy);
            }
            break;
        }
        return font.func_78276_b(legacy, x, y, defaultColor);
    }
}
