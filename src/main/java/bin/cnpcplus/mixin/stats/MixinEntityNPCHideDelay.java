/*
 * Routes the hidden-body test of the hitbox rebuild through BodyHideDelay. After each death-update
 * tick, it rebuilds the hitbox when BodyHideDelay reports that the delay has run out.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.stats.BodyHideDelay;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataStats;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds back hiding a killed NPC's body for the hide delay of its stats: the hitbox rebuild hides
 * the body only once the delay has passed, and is run again on the tick it does.
 */
@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCHideDelay {

    @Redirect(method = "updateHitbox", at = @At(value = "FIELD",
            target = "Lnoppes/npcs/entity/data/DataStats;hideKilledBody:Z", opcode = Opcodes.GETFIELD), require = 1)
    private boolean cnpcplus$hideAfterDelay(DataStats stats) {
        // Every read of hideKilledBody inside updateHitbox now returns BodyHideDelay.hidden for
        // this NPC instead of the stats field.
        return BodyHideDelay.hidden((EntityNPCInterface) (Object) this);
    }

    /**
     * RETURN covers the client's early return as well, since both sides count the death time.
     */
    @Inject(method = "func_70609_aI()V", at = @At("RETURN"), require = 1)
    private void cnpcplus$hideWhenDue(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // The rebuild makes updateHitbox ask hidden again, now past the delay, so the body hides
        // on this tick rather than at some later rebuild.
        if (BodyHideDelay.due(npc)) npc.updateHitbox();
    }
}
