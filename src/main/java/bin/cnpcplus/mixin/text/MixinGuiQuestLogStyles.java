/*
 * Makes the player quest log show styled log text and, for item quests, an objective list. During
 * init the panel is clamped to fit on screen, and a QuestObjectiveList is built or reused;
 * drawProgress then draws only the labels around it. When the log text is opened, scrollClicked
 * builds a StyledTextBlock and recomputes the page count, and drawQuestText pages through it at
 * ten rows per page. PlayerTextPreview.LogPage screens get no objective list and no objective
 * data.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.client.gui.QuestObjectiveList;
import bin.cnpcplus.text.TextStyles;
import bin.cnpcplus.text.client.PlayerTextPreview;
import bin.cnpcplus.text.client.StyledTextBlock;
import bin.cnpcplus.text.client.TextScrollbar;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.client.CustomNpcResourceListener;
import noppes.npcs.client.TextBlockClient;
import noppes.npcs.client.gui.player.GuiQuestLog;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.quests.QuestInterface;
import noppes.npcs.quests.QuestItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiQuestLog.class, remap = false)
public abstract class MixinGuiQuestLogStyles extends GuiNPCInterface {

    @Shadow public Quest selectedQuest;
    @Shadow private EntityPlayer player;
    @Shadow private int currentPage;
    @Shadow private int maxPages;
    @Shadow TextBlockClient textblock;
    /**
     * The quest the list was built for; the list is rebuilt only when the selected quest changes.
     */
    @Unique private Quest cnpcplus$objectiveQuest;
    @Unique private QuestObjectiveList cnpcplus$objectiveList;

    @Inject(method = "func_73866_w_", at = @At(value = "INVOKE", target = "Lnoppes/npcs/client/gui/util/GuiNPCInterface;func_73866_w_()V", shift = At.Shift.AFTER), require = 1)
    private void cnpcplus$fitObjectivePanel(CallbackInfo ci) {
        // Keeps the 319-pixel-wide panel inside the screen width. At width 480 with guiLeft 100,
        // min(100, 161) keeps 100; at width 300 the bound is -19, so the max with 0 pins it to the
        // left edge.
        guiLeft = Math.max(0, Math.min(guiLeft, field_146294_l - 319));
    }

    @Inject(method = "func_73866_w_", at = @At("RETURN"), require = 1)
    private void cnpcplus$initObjectives(CallbackInfo ci) {
        // The list is cleared when no quest is selected, the quest is not an item quest, or the
        // screen is a preview page.
        if (selectedQuest == null || !(selectedQuest.questInterface instanceof QuestItem) || (Object) this instanceof PlayerTextPreview.LogPage) {
            cnpcplus$objectiveQuest = null;
            cnpcplus$objectiveList = null;
            return;
        }
        if (cnpcplus$objectiveQuest != selectedQuest) {
            cnpcplus$objectiveQuest = selectedQuest;
            // Objectives are read from the player only when the list is built.
            cnpcplus$objectiveList = new QuestObjectiveList(guiLeft + 142, guiTop + 140, selectedQuest.questInterface.getObjectives(player));
        }
        // The position is reassigned on every init because guiLeft and guiTop change when the
        // screen is resized.
        cnpcplus$objectiveList.field_146128_h = guiLeft + 142;
        cnpcplus$objectiveList.field_146129_i = guiTop + 140;
        cnpcplus$objectiveList.func_146118_a(0, 0);
        // Added to the screen's button list so it is drawn and handled with the other buttons on
        // each init.
        field_146292_n.add(cnpcplus$objectiveList);
    }

    @Redirect(method = "drawProgress", at = @At(value = "INVOKE", target = "Lnoppes/npcs/quests/QuestInterface;getObjectives(Lnet/minecraft/entity/player/EntityPlayer;)[Lnoppes/npcs/api/handler/data/IQuestObjective;"), require = 1)
    private IQuestObjective[] cnpcplus$previewProgress(QuestInterface quest, EntityPlayer player) {
        // Preview pages get an empty objective array, so the draft shows no progress taken from
        // the real player.
        return (Object) this instanceof PlayerTextPreview.LogPage ? new IQuestObjective[0] : quest.getObjectives(player);
    }

    @Inject(method = "drawProgress", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$drawItemObjectives(CallbackInfo ci) {
        // Without a list the original progress drawing runs.
        if (cnpcplus$objectiveList == null) return;
        int left = guiLeft + 142;
        int color = CustomNpcResourceListener.DefaultTextColor;
        // The heading sits ten pixels above the list at guiTop + 140, and the completion NPC line
        // sits below it at guiTop + 182.
        Minecraft.func_71410_x().field_71466_p.func_78276_b(I18n.func_74838_a("quest.objectives") + ":", left, guiTop + 130, color);
        String npcName = selectedQuest.getNpcName();
        if (npcName != null && !npcName.isEmpty()) Minecraft.func_71410_x().field_71466_p.func_78276_b(I18n.func_74837_a("quest.completewith", new Object[] { npcName }), left, guiTop + 182, color);
        // Cancelling skips the original progress text; the list draws itself as a button.
        ci.cancel();
    }

    @Redirect(method = "scrollClicked", at = @At(value = "NEW", target = "noppes/npcs/client/TextBlockClient"), require = 1)
    private TextBlockClient cnpcplus$block(String text, int width, boolean mcFont, Object[] context) {
        // The styled log text for the selected quest is looked up with the plain text passed
        // along, and the wrap width is narrowed by 12 pixels.
        StyledTextBlock block = new StyledTextBlock(null, TextStyles.get(selectedQuest, TextStyles.LOG, text), width - 12, CustomNpcResourceListener.DefaultTextColor, mcFont, context);
        // Rounds up to whole pages of ten lines and keeps at least one page. With 23 lines, (23 +
        // 9) / 10 gives 3; with 0 lines the result 0 is raised to 1.
        maxPages = Math.max(1, (block.lines.size() + 9) / 10);
        return block;
    }

    @Inject(method = "drawQuestText", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$draw(CallbackInfo ci) {
        // Unstyled blocks are left to the original method.
        if (!(textblock instanceof StyledTextBlock)) return;
        int height = Minecraft.func_71410_x().field_71466_p.field_78288_b;
        for (int row = 0; row < 10 && currentPage * 10 + row < textblock.lines.size(); ++row)
            ((StyledTextBlock) textblock).draw(currentPage * 10 + row, guiLeft + 142, guiTop + 20 + row * height, height, CustomNpcResourceListener.DefaultTextColor);
        // The scrollbar spans the height of ten rows and shows one page per step.
        TextScrollbar.draw(guiLeft + 309, guiTop + 20, 10 * height, currentPage, 1, maxPages);
        ci.cancel();
    }

}
