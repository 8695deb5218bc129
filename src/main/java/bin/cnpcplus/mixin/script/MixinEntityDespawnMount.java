/*
 * Before a scripted entity wrapper despawns its entity, detaches that entity from what it rides
 * and from its passengers.
 */
package bin.cnpcplus.mixin.script;

import net.minecraft.entity.Entity;

import noppes.npcs.api.wrapper.EntityWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityWrapper.class, remap = false)
public abstract class MixinEntityDespawnMount {

    @Shadow protected Entity entity;

    /**
     * HEAD injection runs the detach before despawn's own body. require = 1 fails application if
     * despawn is absent.
     */
    @Inject(method = "despawn", at = @At("HEAD"), require = 1)
    private void cnpcplus$detach(CallbackInfo ci) {
        entity.func_184210_p();      // dismount, if riding something
        entity.func_184226_ay();     // eject all passengers
    }
}
