/*
 * Reworks the NPC advanced menu so that buttons 8 and 5 are hidden and replaced by a centered row:
 * a quick-select button, a label with the current value, and the existing edit button moved beside
 * them. The quick-select button, whose id is 720 plus the original id, opens SubGuiRoleJobSelect.
 * A chosen value is set on the hidden original button, that button's click handler runs, and the
 * screen is rebuilt. While that sub-GUI is open, every button click goes to it.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.client.gui.SubGuiRoleJobSelect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.text.translation.I18n;

import noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcAdvanced.class, remap = false)
public abstract class MixinGuiNpcAdvancedQuickSelect extends GuiNPCInterface2 {
    @Shadow protected abstract void func_146284_a(GuiButton button);

    protected MixinGuiNpcAdvancedQuickSelect(EntityNPCInterface npc) { super(npc); }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$buttons(CallbackInfo ci) {
        // The quick button is at least 44 pixels wide, or its translated text width plus 12.
        int quickWidth = Math.max(44, Minecraft.func_71410_x().field_71466_p.func_78256_a(I18n.func_74838_a("cnpcplus.select.quick")) + 12);
        int labelWidth = 60;
        for (int id : new int[] {8, 5}) {
            labelWidth = Math.max(labelWidth, Minecraft.func_71410_x().field_71466_p.func_78256_a(getButton(id).field_146126_j));
        }
        // The label column is 60 to 120 pixels wide, fitted to the wider of the two original
        // button texts.
        labelWidth = Math.min(120, labelWidth);
        for (int id : new int[] {8, 5}) {
            GuiNpcButton button = getButton(id);
            button.setVisible(false);
            String current = button.field_146126_j;
            int textWidth = Minecraft.func_71410_x().field_71466_p.func_78256_a(current);
            if (textWidth > labelWidth) {
                // Text too wide for the column is cut with room reserved for the ellipsis, then
                // the ellipsis is appended.
                current = Minecraft.func_71410_x().field_71466_p.func_78269_a(current, labelWidth - Minecraft.func_71410_x().field_71466_p.func_78256_a("…")) + "…";
                textWidth = Minecraft.func_71410_x().field_71466_p.func_78256_a(current);
            }
            // Button 8 pairs with edit button 3, and button 5 with edit button 4.
            GuiNpcButton edit = getButton(id == 8 ? 3 : 4);
            int rowWidth = quickWidth + 6 + labelWidth + 6 + edit.getWidth();
            // The row is centered: quickWidth 44, labelWidth 60 and edit width 50 give rowWidth
            // 166, so with xSize 420 the row starts 127 pixels from guiLeft.
            int x = this.guiLeft + (this.xSize - rowWidth) / 2;
            int valueX = x + quickWidth + 6 + (labelWidth - textWidth) / 2;
            // Labels get ids 808 and 805 and quick buttons get 728 and 725, the original ids plus
            // 800 and 720.
            addLabel(new GuiNpcLabel(800 + id, current, valueX, button.field_146129_i + 6));
            addButton(new GuiNpcButton(720 + id, x, button.field_146129_i, quickWidth, 20, "cnpcplus.select.quick"));
            edit.field_146128_h = x + quickWidth + 6 + labelWidth + 6;
        }
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$select(GuiButton button, CallbackInfo ci) {
        // Checked before the id test, so an open selector receives every click.
        if (this.getSubGui() instanceof SubGuiRoleJobSelect) {
            this.getSubGui().buttonEvent(button);
            ci.cancel();
            return;
        }
        if (button.field_146127_k != 728 && button.field_146127_k != 725) return;

        // Recovers the original id, 8 or 5, from 728 or 725.
        int id = button.field_146127_k - 720;
        setSubGui(new SubGuiRoleJobSelect(getButton(id), id == 8, value -> {
            GuiNpcButton original = getButton(id);
            // Choosing the current value does nothing. Otherwise the host handler runs as if the
            // original button were clicked, and func_73866_w_ then rebuilds the screen so the
            // label shows the new value.
            if (value != original.getValue()) {
                original.setDisplay(value);
                this.func_146284_a(original);
                this.func_73866_w_();
            }
        }));
        ci.cancel();
    }
}
