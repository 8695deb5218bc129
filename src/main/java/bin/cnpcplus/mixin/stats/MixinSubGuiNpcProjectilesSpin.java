/*
 * Extends the projectile settings screen. After its setup runs, buttons 4 and 5 are repurposed to
 * open a ranged-buffs panel and an effect editor, and text field 5 is switched off. When stats
 * reports both getRender3D and getSpins, three per-axis spin-speed fields are also added. Their
 * values go back into stats through IRangedSpinAccess when a field loses focus.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.common.IRangedSpinAccess;
import bin.cnpcplus.common.ProjectileSpinKeys;
import bin.cnpcplus.fx.FxStore;
import bin.cnpcplus.fx.client.FxEditor;
import bin.cnpcplus.melee.RangedBuffStore;
import bin.cnpcplus.melee.SubGuiRangedBuffs;

import java.util.Arrays;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.SubGuiNpcProjectiles;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataRanged;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SubGuiNpcProjectiles.class, remap = false)
public abstract class MixinSubGuiNpcProjectilesSpin extends SubGuiInterface {
    @Shadow(remap = false) private DataRanged stats;

    /**
     * Runs after the original setup, so the controls fetched here by id already exist. The
     * rearrangement below only happens with getRender3D, and the spin fields additionally need
     * getSpins.
     */
    @Inject(method = "func_73866_w_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$projectileExtras(CallbackInfo ci) {
        GuiNpcButton buffs = getButton(4);
        buffs.field_146120_f = 140;
        buffs.setDisplayText("cnpcplus.ranged.buffs");
        GuiNpcTextField showFire = getTextField(5);
        if (showFire != null) {
            showFire.enabled = false;
            showFire.canEdit = false;
            showFire.func_146189_e(false);
        }
        GuiNpcButton amplifier = getButton(10);
        if (amplifier != null) amplifier.field_146125_m = false;
        getButton(5).setDisplayText("cnpcplus.fx.edit");
        if (!stats.getRender3D()) return;
        getLabel(10).x = guiLeft + 110;

        getButton(8).field_146128_h = guiLeft + 154;
        getButton(8).field_146120_f = 35;
        getLabel(11).x = guiLeft + 195;
        getLabel(11).y = guiTop + 45;
        getButton(9).field_146128_h = guiLeft + 225;
        getButton(9).field_146129_i = guiTop + 40;
        getButton(9).field_146120_f = 25;

        if (!stats.getSpins()) return;
        // The labels and fields use ids 12 to 14, spaced 48 apart: i = 0, 1, 2 give x = guiLeft +
        // 110, 158 and 206, and each field is 42 wide. Each field starts from the stored speed for
        // axis i.
        for (int i = 0; i < 3; i++) {
            int x = guiLeft + 110 + i * 48;
            addLabel(new GuiNpcLabel(12 + i, "XYZ".substring(i, i + 1), x, guiTop + 63));
            GuiNpcTextField field = new GuiNpcTextField(12 + i, this, getFontRenderer(), x, guiTop + 76, 42, 18, Float.toString(((IRangedSpinAccess) stats).cnpcplus$getSpinSpeed(i)));
            field.func_146203_f(12);
            addTextField(field);
        }
    }

    /**
     * Only fields 12 to 14 are handled. Unparsable text leaves value at 0.0f, so "abc" stores 0.0,
     * while parsed numbers go through ProjectileSpinKeys.clamp. The stored value is then written
     * back, so the field shows exactly what was kept.
     */
    @Inject(method = "unFocused", at = @At("TAIL"), require = 1)
    private void cnpcplus$saveSpinSpeed(GuiNpcTextField field, CallbackInfo ci) {
        if (field == null) return;
        for (int i = 0; i < 3; i++) if (getTextField(12 + i) == field) {
            float value = 0.0f;
            try { value = ProjectileSpinKeys.clamp(Float.parseFloat(field.func_146179_b().trim())); } catch (NumberFormatException ignored) {}
            ((IRangedSpinAccess) stats).cnpcplus$setSpinSpeed(i, value);
            field.func_146180_a(Float.toString(value));
        }
    }

    /**
     * Cancels the original handler for buttons 5 and 4 only. stats is copied to a local so the
     * editor's four callbacks keep using the instance that was current at the click. Button 4 runs
     * RangedBuffStore.migrateLegacy before the buffs panel is built on stats.
     */
    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openRangedEffects(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k == 5) {
            DataRanged current = stats;
            setSubGui(new FxEditor(items -> FxStore.put(current, items), FxStore.get(current), () -> FxStore.follow(current), follow -> FxStore.follow(current, follow)));
            ((GuiNpcButton) button).setDisplayText("cnpcplus.fx.edit");
            ci.cancel();
            return;
        }
        if (button.field_146127_k != 4) return;
        RangedBuffStore.migrateLegacy(stats);
        setSubGui(new SubGuiRangedBuffs(stats));
        ((GuiNpcButton) button).setDisplayText("cnpcplus.ranged.buffs");
        ci.cancel();
    }

    /**
     * Once the original handler has processed button 8, setup runs again so its getRender3D and
     * getSpins checks see the current values.
     */
    @Inject(method = "func_146284_a", at = @At("TAIL"), require = 1)
    private void cnpcplus$refreshSpinFields(GuiButton button, CallbackInfo ci) { if (button.field_146127_k == 8) this.func_73866_w_(); }

    /**
     * The tooltip box spans guiLeft + 108 to 250 and guiTop + 60 to 95. That covers the spin
     * labels at guiTop + 63 and the fields, which run from guiLeft + 110 to 248 and from guiTop +
     * 76 to 94. The tooltip appears only while no sub-screen is open, and its text is split into
     * lines at each \n.
     */
    @Override
    public void func_73863_a(int x, int y, float delta) {
        super.func_73863_a(x, y, delta);
        if (!hasSubGui() && stats.getRender3D() && stats.getSpins() && x >= guiLeft + 108 && x <= guiLeft + 250 && y >= guiTop + 60 && y <= guiTop + 95) {
            GuiUtils.drawHoveringText(Arrays.asList(I18n.func_135052_a("cnpcplus.spin.tooltip").split("\\n")), x, y, field_146294_l, field_146295_m, 220, getFontRenderer());
        }
    }
}
