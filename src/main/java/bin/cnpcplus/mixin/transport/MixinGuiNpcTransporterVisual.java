/*
 * Adds a visual editor button to the transporter role GUI and keeps manually set coordinates when
 * the location is saved. The GUI setup adds button 50, and the click handler intercepts that id to
 * open a TransportScreen as a sub-GUI. The two save redirects make the writes of pos and dimension
 * from the player's position conditional on the MANUAL_POS flag in the location's extra data.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.transport.TransportData;
import bin.cnpcplus.transport.client.TransportScreen;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.math.BlockPos;

import noppes.npcs.client.gui.roles.GuiNpcTransporter;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.data.TransportLocation;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcTransporter.class, remap = false)
public abstract class MixinGuiNpcTransporterVisual {

    /**
     * Injecting at TAIL adds the button after the original widgets have been built.
     */
    @Inject(method = "func_73866_w_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$visualEditorButton(CallbackInfo ci) {
        GuiNpcTransporter self = (GuiNpcTransporter)(Object)this;
        GuiNpcButton button = new GuiNpcButton(50, self.guiLeft + 4, self.guiTop + 56, 120, 20, "cnpcplus.transport.edit");
        // The button stays disabled until the location has an id of 0 or more, so the editor only
        // opens for a saved point.
        button.field_146124_l = self.location.id >= 0;
        self.addButton(button);
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openVisualEditor(GuiButton button, CallbackInfo ci) {
        // Any other button id falls through to the original handler.
        if (button.field_146127_k != 50) return;
        GuiNpcTransporter self = (GuiNpcTransporter)(Object)this;
        // TransportScreen gets the NPC's entity id and the current location, with this GUI as its
        // parent.
        self.setSubGui(new TransportScreen(self.npc.func_145782_y(), true, self.location).parentGui(self));
        // Cancelling stops the original handler from also acting on id 50.
        ci.cancel();
    }

    // 开启手动坐标时保留已设置的位置，不用玩家当前位置覆盖
    @Redirect(method = "save",
            at = @At(value = "FIELD", target = "Lnoppes/npcs/controllers/data/TransportLocation;pos:Lnet/minecraft/util/math/BlockPos;", opcode = Opcodes.PUTFIELD),
            require = 1)
    private void cnpcplus$keepVisualPosition(TransportLocation target, BlockPos playerPos) {
        // Example: with MANUAL_POS true, a point placed in the editor keeps its position even when
        // the player saves while standing elsewhere. With the flag false, the player's position is
        // written as before.
        if (!TransportData.location(target).func_74767_n(TransportData.MANUAL_POS)) target.pos = playerPos;
    }

    @Redirect(method = "save",
            at = @At(value = "FIELD", target = "Lnoppes/npcs/controllers/data/TransportLocation;dimension:I", opcode = Opcodes.PUTFIELD),
            require = 1)
    private void cnpcplus$keepVisualDimension(TransportLocation target, int playerDimension) {
        // Uses the same flag as the position check, so a manual point keeps both its position and
        // its dimension.
        if (!TransportData.location(target).func_74767_n(TransportData.MANUAL_POS)) target.dimension = playerDimension;
    }
}
