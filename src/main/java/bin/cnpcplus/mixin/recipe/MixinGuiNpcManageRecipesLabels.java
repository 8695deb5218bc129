/*
 * After the Manage Recipes screen runs func_73866_w_, labels 0 and 1 get translated matching-mode
 * text and buttons 5 and 6 get a field_146120_f of 36. Each element is null-checked, so a missing
 * id is skipped. Any throwable is logged instead of breaking screen setup.
 */
package bin.cnpcplus.mixin.recipe;

import bin.cnpcplus.CnpcPlus;

import net.minecraft.util.text.translation.I18n;

import noppes.npcs.client.gui.global.GuiNpcManageRecipes;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Localized matching-mode labels on the Manage Recipes screen, with a fixed English fallback.
 */
@Mixin(GuiNpcManageRecipes.class)
public class MixinGuiNpcManageRecipesLabels {

    /**
     * Injected at RETURN, so the original method has already created the labels and buttons
     * changed here.
     */
    @Inject(method = "func_73866_w_", at = @At("RETURN"), remap = false)
    private void cnpcplusRelabel(CallbackInfo ci) {
        GuiNpcManageRecipes self = (GuiNpcManageRecipes) (Object) this;
        try {
            GuiNpcLabel fuzzyLabel = self.getLabel(0);
            if (fuzzyLabel != null) {
                fuzzyLabel.label = cnpcplusModeLabel("cnpcplus.recipe.mode.fuzzy", "Fuzzy Matching");
            }
            GuiNpcLabel nameOnlyLabel = self.getLabel(1);
            if (nameOnlyLabel != null) {
                nameOnlyLabel.label = cnpcplusModeLabel("cnpcplus.recipe.mode.nameOnly", "Name Only");
            }
            // Narrow the two mode toggle buttons.
            GuiNpcButton fuzzyToggle = self.getButton(5);
            if (fuzzyToggle != null) {
                fuzzyToggle.field_146120_f = 36;
            }
            GuiNpcButton nameOnlyToggle = self.getButton(6);
            if (nameOnlyToggle != null) {
                nameOnlyToggle.field_146120_f = 36;
            }
        } catch (Throwable t) {
            CnpcPlus.LOGGER.error("[GUI] recipe label relabel failed", t);
        }
    }

    /**
     * Resolves key through I18n and uses the fallback when the result is null, empty or equal to
     * the key. For example, cnpcplus.recipe.mode.fuzzy returned unchanged shows Fuzzy Matching
     * rather than the raw key. A throw during lookup also yields the fallback.
     */
    private static String cnpcplusModeLabel(String key, String fallback) {
        try {
            String resolved = I18n.func_74838_a(key);
            return (resolved == null || resolved.isEmpty() || resolved.equals(key)) ? fallback : resolved;
        } catch (Throwable t) {
            return fallback;
        }
    }
}
