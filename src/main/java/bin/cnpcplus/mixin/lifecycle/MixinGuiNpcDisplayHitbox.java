/*
 * Adds hitbox controls to the NPC display screen: a three-state interactable button (yes, no or
 * solid), five shadow-scale buttons and, while the NPC has a hitbox, length, width and height
 * fields. Edits go straight into NpcHitboxStore for the NPC's display data. The controls are built
 * after the native screen init. Edits are caught ahead of the native field and button handlers,
 * and the draw method adds tooltips for the shadow row and the size fields.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.data.NpcHitboxStore;

import java.util.Collections;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.mainmenu.GuiNpcDisplay;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcDisplay.class, remap = false)
public abstract class MixinGuiNpcDisplayHitbox extends GuiNPCInterface2 {

    protected MixinGuiNpcDisplayHitbox(EntityNPCInterface npc) {
        super(npc);
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$fields(CallbackInfo ci) {
        getButton(7).field_146120_f = 42;
        GuiButton interactive = getButton(13);
        // The native button 13 is swapped for a three-value button at the same height. Its index
        // is NpcHitboxStore.mode, so 0 shows yes, 1 shows no and 2 shows solid.
        field_146292_n.remove(interactive);
        addButton(new GuiNpcButton(13, guiLeft + 208, interactive.field_146129_i, 65, 20,
                new String[]{"gui.yes", "gui.no", "cnpcplus.hitbox.solid"}, NpcHitboxStore.mode(npc.display)));
        addLabel(new GuiNpcLabel(13, "display.interactable", guiLeft + 171, interactive.field_146129_i + 5));
        int shadowY = interactive.field_146129_i + 23;
        addLabel(new GuiNpcLabel(430, "cnpcplus.hitbox.shadow", guiLeft + 180, shadowY + 5));
        // Buttons 430..434 stand for 0, 0.25, 0.5, 0.75 and 1. The one within 0.001 of the stored
        // scale is disabled to mark it as chosen, so a scale of 0.5 disables 432.
        for (int i = 0; i <= 4; i++) addButton(new GuiNpcButton(430 + i, guiLeft + 230 + i * 36, shadowY,
                34, 20, "cnpcplus.hitbox.shadow." + i, Math.abs(NpcHitboxStore.shadow(npc.display) - i * 0.25F) > 0.001F));
        // The size fields appear only while the display reports a hitbox, which includes solid
        // mode because that getter is forced true.
        if (!npc.display.getHasHitbox()) return;
        NpcHitboxStore.Settings settings = NpcHitboxStore.get(npc.display);
        float[] values = {settings.length, settings.width, settings.height};
        String[] tags = {"length", "width", "height"};
        for (int i = 0; i < 3; i++) {
            // The fields sit 45 pixels apart from guiLeft + 277, and the tooltip code in the draw
            // method reverses this spacing.
            int x = guiLeft + 277 + i * 45;
            addLabel(new GuiNpcLabel(410 + i, "cnpcplus.hitbox." + tags[i], x, interactive.field_146129_i + 5));
            addTextField(new GuiNpcTextField(410 + i, this, field_146289_q, x + 13,
                    interactive.field_146129_i, 29, 20, Float.toString(values[i])));
        }
    }

    @Inject(method = "unFocused", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$dimension(GuiNpcTextField field, CallbackInfo ci) {
        // Only field ids 410..412 are handled here; any other field falls through to the native
        // handler.
        int axis = field.func_175206_d() - 410;
        if (axis < 0 || axis > 2) return;
        NpcHitboxStore.Settings settings = NpcHitboxStore.get(npc.display);
        float value;
        try {
            value = Float.parseFloat(field.func_146179_b());
        } catch (NumberFormatException e) {
            // Text that cannot be parsed keeps the axis's current value.
            value = axis == 0 ? settings.length : axis == 1 ? settings.width : settings.height;
        }
        // Only the edited axis changes; the other two are copied from the current settings.
        NpcHitboxStore.Settings next = new NpcHitboxStore.Settings(axis == 0 ? value : settings.length,
                axis == 1 ? value : settings.width, axis == 2 ? value : settings.height);
        NpcHitboxStore.put(npc.display, next);
        // The box is rebuilt so the new size shows at once.
        npc.updateHitbox();
        // The text is reset from the new Settings rather than the typed string, so a bad entry
        // shows the previous number again.
        field.func_146180_a(Float.toString(axis == 0 ? next.length : axis == 1 ? next.width : next.height));
        // Cancelled so the native handler never sees these field ids.
        ci.cancel();
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$toggle(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k >= 430 && button.field_146127_k <= 434) {
            GuiNpcTextField.unfocus();
            // The scale is (id - 430) * 0.25, so 433 gives 0.75.
            NpcHitboxStore.shadow(npc.display, (button.field_146127_k - 430) * .25F);
            // All other shadow buttons are enabled again and only the pressed one is disabled.
            for (int i = 0; i <= 4; i++) getButton(430 + i).field_146124_l = button.field_146127_k != 430 + i;
            ci.cancel();
            return;
        }
        if (button.field_146127_k != 13) return;
        GuiNpcTextField.unfocus();
        // After the mode is set, the whole screen is rebuilt, so the size fields appear or vanish
        // with the hitbox.
        NpcHitboxStore.setMode(npc, ((GuiNpcButton) button).getValue());
        func_73866_w_();
        ci.cancel();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // No tooltips are drawn while a sub-screen is open.
        if (hasSubGui()) return;
        GuiButton interactive = getButton(13);
        // The shadow row spans guiLeft + 230 to 410 across and 20 pixels down from 23 below the
        // interactable row.
        if (mouseX >= guiLeft + 230 && mouseX < guiLeft + 410 && mouseY >= interactive.field_146129_i + 23
                && mouseY < interactive.field_146129_i + 43) GuiUtils.drawHoveringText(Collections.singletonList(I18n
                .func_135052_a("cnpcplus.hitbox.shadow.tooltip")), mouseX, mouseY, field_146294_l, field_146295_m, 230, getFontRenderer());
        if (!npc.display.getHasHitbox()) return;
        if (mouseX < guiLeft + 277 || mouseX >= guiLeft + 412 || mouseY < interactive.field_146129_i
                || mouseY >= interactive.field_146129_i + 20) return;
        String[] tags = {"length", "width", "height"};
        // Integer division picks the field. At mouseX = guiLeft + 370 this gives 93 / 45 = 2, the
        // height tooltip, and the upper bound of 412 keeps the index at most 2.
        int axis = (mouseX - guiLeft - 277) / 45;
        GuiUtils.drawHoveringText(Collections.singletonList(I18n.func_135052_a("cnpcplus.hitbox." + tags[axis] + ".tooltip")),
                mouseX, mouseY, field_146294_l, field_146295_m, 230, getFontRenderer());
    }
}
