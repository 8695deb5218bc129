/*
 * Changes the NPC display screen so the boss bar is edited through one button that opens
 * SubGuiBossBar. After the screen builds its widgets, native buttons 10 and 12 and label 12 are
 * switched off and button 420 is added. The click hook then checks for id 420 before the native
 * handler runs.
 */
package bin.cnpcplus.mixin.bossbar;

import bin.cnpcplus.bossbar.client.SubGuiBossBar;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.mainmenu.GuiNpcDisplay;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcDisplay.class, remap = false)
public abstract class MixinGuiNpcDisplayBossBar extends GuiNPCInterface2 {

    /**
     * Present only so the class compiles against the GuiNPCInterface2 constructor.
     */
    protected MixinGuiNpcDisplayBossBar(EntityNPCInterface npc) {
        super(npc);
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$entry(CallbackInfo ci) {
        GuiNpcDisplay self = (GuiNpcDisplay) (Object) this;
        // Hide the native boss bar buttons and replace them with one edit button.
        for (GuiButton button : field_146292_n) {
            // Ids 10 and 12 are the native boss bar buttons named in the comment above; any other
            // button keeps field_146125_m unchanged.
            if (button.field_146127_k == 10 || button.field_146127_k == 12) {
                button.field_146125_m = false;
            }
        }
        self.getLabel(12).enabled = false;
        // Button 420 sits at guiLeft + 60 and takes its y from button 10, so button 10 must
        // already exist when this TAIL hook runs; it is 110 wide and 20 high.
        self.addButton(new GuiNpcButton(420, self.guiLeft + 60, self.getButton(10).field_146129_i,
                110, 20, "selectServer.edit"));
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$open(GuiButton button, CallbackInfo ci) {
        // Any id other than 420 falls through to the native click handler.
        if (button.field_146127_k != 420) return;
        GuiNpcDisplay self = (GuiNpcDisplay) (Object) this;
        self.setSubGui(new SubGuiBossBar(self));
        ci.cancel();
    }
}
