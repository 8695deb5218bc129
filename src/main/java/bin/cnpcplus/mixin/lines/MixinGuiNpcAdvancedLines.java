/*
 * Adds seven category buttons to the NPC advanced settings screen, each opening the lines editor
 * for one category of that NPC.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.client.GuiLinesCategoryButton;

import noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens the lines array editor from the NPC's advanced settings: one button a category, melee
 * lines included.
 */
@Mixin(value = GuiNpcAdvanced.class, remap = false)
public abstract class MixinGuiNpcAdvancedLines extends GuiNPCInterface2 {

    protected MixinGuiNpcAdvancedLines(EntityNPCInterface npc) { super(npc); }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$categories(CallbackInfo ci) {
        // Categories 0..6 in LinesData order, one column of rows 22 apart beside the menu.
        for (int category = 0; category < 7; category++) {
            // Button y is guiTop + 20 + category * 22, so category 0 sits at guiTop + 20 and
            // category 6 at guiTop + 152; x is fixed at guiLeft + 300.
            addButton(new GuiLinesCategoryButton(this.npc, category, this.guiLeft + 300, this.guiTop + 20 + category * 22));
        }
    }
}
