/*
 * Intercepts DataAdvanced.setRole so that role id 8 installs a RoleVillagerTrader on the NPC
 * instead of running the host's own handling. Every other id passes through untouched.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.villagertrade.RoleVillagerTrader;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DataAdvanced.class, remap = false)
public abstract class MixinDataAdvancedVillagerTrader {
    @Shadow private EntityNPCInterface npc;
    @Shadow public int role;

    @Inject(method = "setRole(I)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$roleEight(int id, CallbackInfo ci) {
        if (id != 8) return;

        this.role = 8;
        // An existing RoleVillagerTrader is kept, so calling setRole(8) again does not discard its
        // state.
        if (!(this.npc.roleInterface instanceof RoleVillagerTrader)) {
            this.npc.roleInterface = new RoleVillagerTrader(this.npc);
        }
        // Cancelling skips the host body for id 8.
        ci.cancel();
    }
}
