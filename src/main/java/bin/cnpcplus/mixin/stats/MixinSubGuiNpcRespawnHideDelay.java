/*
 * Adds a hide-delay number field and a death-effects button to the respawn screen. Setup enables
 * the delay field and its label only while stats.hideKilledBody is true. The new button opens an
 * FxEditor keyed on stats, every button click re-syncs the enabled state afterwards, and the delay
 * is stored through IDataStatsHideDelayAccess when its field loses focus.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.common.IDataStatsHideDelayAccess;
import bin.cnpcplus.fx.FxStore;
import bin.cnpcplus.fx.client.FxEditor;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.SubGuiNpcRespawn;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.entity.data.DataStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SubGuiNpcRespawn.class, remap = false)
public abstract class MixinSubGuiNpcRespawnHideDelay {
    @Shadow(remap = false)
    private DataStats stats;

    /**
     * Ids of the added controls. Clicks are matched on CNPCPLUS_BTN_DEATH_FX, and the delay label
     * is fetched back by CNPCPLUS_LABEL_DELAY.
     */
    @Unique private static final int CNPCPLUS_TF_DELAY = 8;
    @Unique private static final int CNPCPLUS_LABEL_DELAY = 9;
    @Unique private static final int CNPCPLUS_BTN_DEATH_FX = 10;
    @Unique private static final int CNPCPLUS_LABEL_DEATH_FX = 11;
    /**
     * Kept so the refresh and save hooks can reach the field directly. It stays null until setup
     * has run, which the refresh hook checks for.
     */
    @Unique private GuiNpcTextField cnpcplus$delayField;

    @Inject(method = "func_73866_w_", at = @At("TAIL"))
    private void cnpcplus$addHideDelay(CallbackInfo ci) {
        SubGuiNpcRespawn self = (SubGuiNpcRespawn) (Object) this;
        boolean enabled = stats.hideKilledBody;

        GuiNpcLabel lbl = new GuiNpcLabel(CNPCPLUS_LABEL_DELAY, "stats.hidedelay",
                self.guiLeft + 5, self.guiTop + 104);
        lbl.enabled = enabled;
        self.addLabel(lbl);

        cnpcplus$delayField = new GuiNpcTextField(CNPCPLUS_TF_DELAY, self, self.getFontRenderer(),
                self.guiLeft + 122, self.guiTop + 100, 50, 18, String.valueOf(((IDataStatsHideDelayAccess) this.stats).cnpcplus$getHideDelay()));
        cnpcplus$delayField.numbersOnly = true;
        cnpcplus$delayField.setMinMaxDefault(0, 200, 5);
        cnpcplus$delayField.enabled = enabled;
        self.addTextField(cnpcplus$delayField);

        self.addLabel(new GuiNpcLabel(CNPCPLUS_LABEL_DEATH_FX, "cnpcplus.deathfx", self.guiLeft + 5, self.guiTop + 140));
        self.addButton(new GuiNpcButton(CNPCPLUS_BTN_DEATH_FX, self.guiLeft + 122, self.guiTop + 135, 80, 20, "selectServer.edit"));
    }

    /**
     * Runs before the original handler and cancels it only for the death-effects button. That
     * click therefore just opens the editor, which reads and writes the FxStore entries for stats.
     */
    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$editDeathParticles(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k != CNPCPLUS_BTN_DEATH_FX) return;
        ((SubGuiNpcRespawn) (Object) this).setSubGui(new FxEditor(items -> FxStore.put(stats, items), FxStore.get(stats)));
        ci.cancel();
    }

    /**
     * Runs after the original handler for every button, so whatever value stats.hideKilledBody
     * holds then is mirrored onto the delay field and its label. A null label lookup is skipped.
     */
    @Inject(method = "func_146284_a", at = @At("TAIL"))
    private void cnpcplus$refreshHideDelayState(GuiButton button, CallbackInfo ci) {
        if (cnpcplus$delayField == null) return;
        boolean enabled = stats.hideKilledBody;
        cnpcplus$delayField.enabled = enabled;
        GuiNpcLabel lbl = ((SubGuiNpcRespawn) (Object) this).getLabel(CNPCPLUS_LABEL_DELAY);
        if (lbl != null) lbl.enabled = enabled;
    }

    /**
     * Only the delay field is saved, using getInteger of its text.
     */
    @Inject(method = "unFocused", at = @At("TAIL"), require = 1)
    private void cnpcplus$saveHideDelay(GuiNpcTextField textfield, CallbackInfo ci) {
        if (textfield == cnpcplus$delayField) {
            ((IDataStatsHideDelayAccess) stats).cnpcplus$setHideDelay(textfield.getInteger());
        }
    }
}
