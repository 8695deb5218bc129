/*
 * Keeps a client NPC's hitbox in step with its death state and animation. The server adds the
 * death timer to the spawn data. The client reads it back, works out wasKilled and the current
 * animation from the synced data parameter, and rebuilds the hitbox. Each client tick compares the
 * synced animation with the last one seen and with currentAnimation. It also clears a leftover
 * death timer once the NPC is alive again, and rebuilds the hitbox only when something changed.
 * cnpcplus$lastAnimation is the state that the spawn read and the tick share.
 */
package bin.cnpcplus.mixin.lifecycle;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public class MixinEntityNPCInterfaceReviveHitbox {

    @Shadow protected static DataParameter<Integer> Animation;

    @Shadow private boolean wasKilled;

    /**
     * Starts at -1, so the first tick counts as a change unless the synced value is also -1.
     */
    @Unique
    private int cnpcplus$lastAnimation = -1;

    @Inject(method = "writeSpawnData()Lnet/minecraft/nbt/NBTTagCompound;", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeCorpseAge(CallbackInfoReturnable<NBTTagCompound> cir) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        cir.getReturnValue().func_74768_a("CNPCPlusDeathTime", npc.field_70725_aQ);
    }

    @Inject(method = "readSpawnData(Lnet/minecraft/nbt/NBTTagCompound;)V", at = @At("TAIL"), require = 1)
    private void cnpcplus$readCorpseAge(NBTTagCompound nbt, CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Only the client applies this, and only when the server sent the tag.
        if (!npc.field_70170_p.field_72995_K || !nbt.func_150297_b("CNPCPlusDeathTime", 99)) return;
        wasKilled = npc.isKilled();
        // A living NPC gets 0. A killed one keeps the sent age, floored at 0, so -3 becomes 0.
        npc.field_70725_aQ = wasKilled ? Math.max(0, nbt.func_74762_e("CNPCPlusDeathTime")) : 0;
        npc.currentAnimation = npc.func_184212_Q().func_187225_a(Animation);
        cnpcplus$lastAnimation = npc.currentAnimation;
        // The hitbox is rebuilt at once, so a corpse that arrives mid-death already has its box.
        npc.updateHitbox();
    }

    @Inject(method = "func_70071_h_", at = @At("TAIL"), remap = false, require = 1)
    private void cnpcplus$syncHitboxWithAnimation(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        if (npc.field_70170_p == null || !npc.field_70170_p.field_72995_K) return;
        int animation = npc.func_184212_Q().func_187225_a(Animation);
        // A change since the last tick, such as 0 then 5, asks for a rebuild even when
        // currentAnimation already matches.
        boolean refresh = cnpcplus$lastAnimation != animation;
        if (npc.currentAnimation != animation) {
            npc.currentAnimation = animation;
            // Animation timing restarts from the current tick count.
            npc.animationStart = npc.field_70173_aa;
            refresh = true;
        }
        // A living NPC that still carries a death timer has been revived
        if (!npc.isKilled() && npc.func_110143_aJ() > 0F && animation != 14 && npc.field_70725_aQ > 0) {
            // With the timer at 0, the corpse check in refreshBoundingBox no longer collapses the
            // box.
            npc.field_70725_aQ = 0;
            npc.hasDied = false;
            refresh = true;
        }
        cnpcplus$lastAnimation = animation;
        if (refresh) npc.updateHitbox();
    }
}
