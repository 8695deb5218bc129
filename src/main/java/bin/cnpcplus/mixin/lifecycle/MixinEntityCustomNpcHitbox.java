/*
 * Hooks the custom NPC's hitbox update so that NpcHitboxStore is re-applied every time that update
 * runs.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.data.NpcHitboxStore;

import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityCustomNpc.class, remap = false)
public abstract class MixinEntityCustomNpcHitbox {

    /**
     * Runs after the custom NPC's own resize has set its size, so the store's box sizes and API
     * modifiers have the last word, as they do for every other NPC type.
     */
    @Inject(method = "updateHitbox", at = @At("TAIL"), require = 1)
    private void cnpcplus$refreshBoundingBox(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not an EntityCustomNpc at
        // compile time; at run time this is the NPC.
        NpcHitboxStore.refresh((EntityNPCInterface) (Object) this);
    }
}
