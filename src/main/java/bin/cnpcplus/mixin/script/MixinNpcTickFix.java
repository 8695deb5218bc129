/*
 * After each NPC entity update, runs the NPC's script with the extra tickfix hook and a fresh
 * NpcEvent.UpdateEvent. This is skipped on the client and for dead, killed or frozen NPCs,
 * including the global freeze flag.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.script.ExtraScriptHook;

import noppes.npcs.CustomNpcs;
import noppes.npcs.api.event.NpcEvent;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcTickFix
{
    @Inject(method = "func_70071_h_", at = @At("TAIL"), require = 1)
    private void cnpcplus$tickfix(CallbackInfo ci)
    {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Checks client side, dead, killed, the global freeze and this NPC's own frozen flag, in
        // that order.
        if (npc.field_70170_p.field_72995_K || npc.field_70128_L || npc.isKilled()
                        || CustomNpcs.FreezeNPCs || ((NpcControlAccess) npc).cnpcplus$isFrozen()) return;
        // A new event wraps the NPC for each tick that passes the checks.
        npc.script.runScript(ExtraScriptHook.tickfix(), new NpcEvent.UpdateEvent(npc.wrappedNPC));
    }
}
