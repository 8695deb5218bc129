/*
 * Makes an NPC say one of its melee lines through MeleeLineStore after it makes a melee attack on
 * a target.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.MeleeLineStore;

import net.minecraft.entity.Entity;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcMeleeLines {
    // Only a melee hit that landed, on the server, makes the NPC say a melee line.
    @Inject(method = "func_70652_k", at = @At("RETURN"), require = 1)
    private void cnpcplus$sayMelee(Entity target, CallbackInfoReturnable<Boolean> cir) {
        EntityNPCInterface self = (EntityNPCInterface) (Object) this;
        // The attack's boolean result tells whether the hit landed, and the world's remote flag
        // keeps the client copy of the NPC from speaking as well.
        if (cir.getReturnValueZ() && !self.field_70170_p.field_72995_K) MeleeLineStore.say(self);
    }
}
