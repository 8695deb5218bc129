/*
 * Adds a two-state loop button to the bard job screen and writes each press into the bard job
 * through BardLoopStore, keeping the press away from the screen's own button handler. The button
 * is built only for an NPC whose job is a JobBard. Its starting state is read back from the store,
 * so reopening the screen shows the saved flag.
 */
package bin.cnpcplus.mixin.bard;

import bin.cnpcplus.bard.BardLoopStore;

import net.minecraft.client.gui.GuiButton;

import noppes.npcs.client.gui.roles.GuiNpcBard;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobBard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the loop switch to the bard screen. It edits the NPC's bard job, whose NBT carries the flag
 * when the screen saves the job.
 */
@Mixin(value = GuiNpcBard.class, remap = false)
public abstract class MixinGuiNpcBardLoop extends GuiNPCInterface2 {

    protected MixinGuiNpcBardLoop(EntityNPCInterface npc) {
        super(npc);
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$entry(CallbackInfo ci) {
        if (!(npc.jobInterface instanceof JobBard)) return;
        // Id 421 must match the check in cnpcplus$toggle.
        addButton(new GuiNpcButton(421, guiLeft + 300, guiTop + 170, 110, 20,
                new String[] {"cnpcplus.bard.loop.off", "cnpcplus.bard.loop.on"},
                BardLoopStore.isLooping((JobBard) npc.jobInterface) ? 1 : 0));
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$toggle(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k != 421 || !(npc.jobInterface instanceof JobBard)) return;
        // The press has already advanced the button to its new value.
        BardLoopStore.setLooping((JobBard) npc.jobInterface, ((GuiNpcButton) button).getValue() == 1);
        // Cancelling keeps the screen's own handler from acting on id 421.
        ci.cancel();
    }
}
