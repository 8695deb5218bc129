/*
 * Extends the NPC faction setup screen with controls for damage inspection, inspection distance,
 * untargetable and pursuit limit, all stored on the NPC's DataAdvanced. The init injection adds
 * the widgets. Button clicks pass through the buttonEvent injection and text edits through
 * unFocused. Each path changes DataAdvanced through the cnpcplus interface it is cast to, then
 * sends the whole DataAdvanced NBT to the server with MainmenuAdvancedSave. Ids 13 to 18 belong to
 * these widgets, and ids 14 and 18 are each shared by a label and a text field.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.ai.PursuitLimit;
import bin.cnpcplus.common.IDamageInspectionAccess;
import bin.cnpcplus.common.IUntargetableAccess;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.Client;
import noppes.npcs.client.gui.advanced.GuiNPCFactionSetup;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNPCFactionSetup.class, remap = false)
public abstract class MixinGuiNPCFactionInspection implements ITextfieldListener {
    @Unique private static final int CNPCPLUS_BTN_INSPECTION = 13;
    /**
     * Id 14 serves as both the distance label id and the text field id, and unFocused matches on
     * it.
     */
    @Unique private static final int CNPCPLUS_TF_DISTANCE = 14;
    @Unique private static final int CNPCPLUS_LABEL_UNTARGETABLE = 15;
    @Unique private static final int CNPCPLUS_BTN_UNTARGETABLE = 16;

    @Unique
    private DataAdvanced cnpcplus$advanced() { return ((GuiNPCFactionSetup) (Object) this).npc.advanced; }

    @Inject(method = "func_73866_w_", at = @At("TAIL"))
    private void cnpcplus$addInspectionAndUntargetable(CallbackInfo ci) {
        GuiNPCFactionSetup self = (GuiNPCFactionSetup) (Object) this;
        // The getButton checks keep a repeated init from adding a second copy of these widgets.
        if (self.getButton(CNPCPLUS_BTN_INSPECTION) == null) {
            IDamageInspectionAccess data = (IDamageInspectionAccess) cnpcplus$advanced();
            boolean enabled = data.cnpcplus$isDamageInspectionEnabled();
            self.addButton(new GuiNpcButton(CNPCPLUS_BTN_INSPECTION, self.guiLeft + 4, self.guiTop + 91, 92, 20, enabled ? "cnpcplus.inspection.enabled" : "cnpcplus.inspection.disabled"));
            self.addLabel(new GuiNpcLabel(CNPCPLUS_TF_DISTANCE, "cnpcplus.inspection.distance", self.guiLeft + 4, self.guiTop + 114));
            GuiNpcTextField distance = new GuiNpcTextField(CNPCPLUS_TF_DISTANCE, self, self.getFontRenderer(), self.guiLeft + 98, self.guiTop + 110, 45, 20, Integer.toString(data.cnpcplus$getInspectionDistance()));
            distance.numbersOnly = true;
            // Uses the same 1, 16 and 3 that the DataAdvanced setter and loader use.
            distance.setMinMaxDefault(1, 16, 3);
            self.addTextField(distance);
        }
        if (self.getButton(CNPCPLUS_BTN_UNTARGETABLE) == null) {
            IUntargetableAccess data = (IUntargetableAccess) cnpcplus$advanced();
            self.addLabel(new GuiNpcLabel(CNPCPLUS_LABEL_UNTARGETABLE, "cnpcplus.untargetable", self.guiLeft + 4, self.guiTop + 142));
            // Option index 1 is gui.yes, so the button starts at 1 when the NPC is untargetable.
            self.addButton(new GuiNpcButton(CNPCPLUS_BTN_UNTARGETABLE, self.guiLeft + 144, self.guiTop + 137, 40, 20, new String[] {"gui.no", "gui.yes"}, data.cnpcplus$isUntargetable() ? 1 : 0));
        }
        // The pursuit controls use the fixed ids 17 and 18 and read their values through the
        // PursuitLimit interface.
        PursuitLimit limit = (PursuitLimit) cnpcplus$advanced();
        self.addButton(new GuiNpcButton(17, self.guiLeft + 4, self.guiTop + 162, 140, 20, new String[]{"cnpcplus.pursuit.off", "cnpcplus.pursuit.on"}, limit.cnpcplus$isPursuitLimited() ? 1 : 0));
        self.addLabel(new GuiNpcLabel(18, "cnpcplus.pursuit.radius", self.guiLeft + 4, self.guiTop + 190));
        // The radius is shown with Float.toString, for example 16.0, and is parsed back in
        // unFocused.
        self.addTextField(new GuiNpcTextField(18, self, self.getFontRenderer(), self.guiLeft + 98, self.guiTop + 186, 45, 20, Float.toString(limit.cnpcplus$getPursuitRadius())));
    }

    @Inject(method = "buttonEvent", at = @At("HEAD"), cancellable = true)
    private void cnpcplus$toggle(GuiButton button, CallbackInfo ci) {
        if (button == null) return;
        // Each matched branch updates DataAdvanced first. Unmatched ids return without cancelling,
        // so the host handles them.
        if (button.field_146127_k == CNPCPLUS_BTN_INSPECTION) {
            IDamageInspectionAccess data = (IDamageInspectionAccess) cnpcplus$advanced();
            // The inspection button has no option list, so its state is flipped from the stored
            // flag and its text is rewritten by hand.
            boolean enabled = !data.cnpcplus$isDamageInspectionEnabled();
            data.cnpcplus$setDamageInspectionEnabled(enabled);
            ((GuiNpcButton) button).setDisplayText(enabled ? "cnpcplus.inspection.enabled" : "cnpcplus.inspection.disabled");
        } else if (button.field_146127_k == CNPCPLUS_BTN_UNTARGETABLE) {
            ((IUntargetableAccess) cnpcplus$advanced()).cnpcplus$setUntargetable(((GuiNpcButton) button).getValue() == 1);
        } else if (button.field_146127_k == 17) {
            ((PursuitLimit) cnpcplus$advanced()).cnpcplus$setPursuitLimited(((GuiNpcButton) button).getValue() == 1);
        } else {
            return;
        }
        // Sends the whole serialized DataAdvanced, which includes the keys added by the writeToNBT
        // injections.
        Client.sendData(EnumPacketServer.MainmenuAdvancedSave, cnpcplus$advanced().writeToNBT(new NBTTagCompound()));
        // Cancelling keeps the host's buttonEvent from also acting on these ids.
        ci.cancel();
    }

    @Override
    public void unFocused(GuiNpcTextField textfield) {
        if (textfield == null) return;
        // func_175206_d is the field id.
        if (textfield.func_175206_d() == 18) {
            PursuitLimit limit = (PursuitLimit) cnpcplus$advanced();
            try {
                // Unparsable text leaves the radius unchanged, and the next line resets the field
                // to the stored value, so typing abc reverts to the previous radius.
                limit.cnpcplus$setPursuitRadius(Float.parseFloat(textfield.func_146179_b().trim()));
            } catch (NumberFormatException ignored) {}
            textfield.func_146180_a(Float.toString(limit.cnpcplus$getPursuitRadius()));
        } else if (textfield.func_175206_d() == CNPCPLUS_TF_DISTANCE) {
            ((IDamageInspectionAccess) cnpcplus$advanced()).cnpcplus$setInspectionDistance(textfield.getInteger());
        } else {
            // Fields other than 14 and 18 send nothing.
            return;
        }
        // Each edit is sent to the server as soon as the field loses focus. For id 14, the value
        // from getInteger has first passed through the setter's 1..16 clamp.
        Client.sendData(EnumPacketServer.MainmenuAdvancedSave, cnpcplus$advanced().writeToNBT(new NBTTagCompound()));
    }
}
