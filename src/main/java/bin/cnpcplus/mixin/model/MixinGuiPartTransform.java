/*
 * Adds a Transform button to each part panel of the model editor, which opens SubGuiPartTransform
 * for that part. The initGui hook reads the next free y position that initGui returns, places the
 * button there and raises the returned value so later controls sit below it. actionPerformed then
 * matches button id 94 and passes the part's PartTransform, reached by casting ModelPartData to
 * PartTransform.Access, to the sub-GUI.
 */
package bin.cnpcplus.mixin.model;

import bin.cnpcplus.model.PartTransform;
import bin.cnpcplus.model.client.SubGuiPartTransform;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.ModelPartData;
import noppes.npcs.client.gui.model.GuiCreationParts;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.constants.EnumParts;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a per-part "Transform" button to the model-editor part panel. Clicking it opens
 * {@link SubGuiPartTransform} for that part. The button is appended right after the
 * part-specific controls.
 */
@Mixin(targets = "noppes.npcs.client.gui.model.GuiCreationParts$GuiPart", remap = false)
public abstract class MixinGuiPartTransform {

    @Shadow @Final GuiCreationParts this$0;
    @Shadow protected ModelPartData data;
    @Shadow EnumParts part;

    @Inject(method = "initGui", at = @At("RETURN"), cancellable = true, require = 1)
    private void cnpcplus$options(final CallbackInfoReturnable<Integer> callback) {
        // No button for particles, nor for legs of type 0.
        if (data == null || part == EnumParts.PARTICLES
                || (part == EnumParts.LEGS && data.type <= 0)) return;
        // The returned integer is the y for the next control: with 120, the button sits at 120 and
        // 145 is returned.
        final int y = callback.getReturnValue();
        this$0.addButton(new GuiNpcButton(94, this$0.guiLeft + 102, y, 143, 20,
                "cnpcplus.part.transform"));
        callback.setReturnValue(y + 25);
    }

    @Inject(method = "actionPerformed", at = @At("HEAD"), require = 1)
    private void cnpcplus$open(final GuiButton button, final CallbackInfo callback) {
        // Runs at HEAD and does not cancel, so the base handler still sees the same button
        // afterwards.
        if (button.field_146127_k == 94 && data != null) {
            this$0.setSubGui(new SubGuiPartTransform(((PartTransform.Access) data).cnpcplus$partTransform()));
        }
    }
}
