/*
 * Hooks the NPC base entity's hitbox rebuild and reset. Before updateHitbox runs, the store is
 * told a refresh is starting. After it runs, a corpse of an NPC that returns to its start is
 * collapsed, the bounding box is rebuilt from the current position and size, and NPCs that are not
 * custom NPCs refresh the store. After reset, RespawnCycleStore restores the NPC's spawn cycle.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.common.INpcGroundNavigation;
import bin.cnpcplus.common.RespawnCycleStore;
import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.util.math.AxisAlignedBB;

import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public class MixinEntityNPCInterfaceHitbox implements INpcGroundNavigation {

    @Inject(method = "updateHitbox", at = @At("HEAD"), require = 1)
    private void cnpcplus$nativeBox(CallbackInfo ci) {
        // This runs at HEAD so the store sees the refresh begin before the native code changes the
        // size.
        NpcHitboxStore.beginRefresh((EntityNPCInterface) (Object) this);
    }

    @Inject(method = "reset", at = @At("TAIL"), remap = false)
    private void cnpcplus$restoreSpawnCycle(CallbackInfo ci) {
        RespawnCycleStore.restore((EntityNPCInterface) (Object) this);
    }

    @Inject(method = "updateHitbox", at = @At("TAIL"), remap = false)
    private void cnpcplus$refreshBoundingBox(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Only NPCs set to return to their start get the collapsed corpse box.
        if (npc.ais != null && npc.ais.returnToStart) {
            // A positive death timer or isKilled marks the body as a corpse.
            boolean corpse = npc.field_70725_aQ > 0 || npc.isKilled();
            // Shrink a dead NPC's box to almost nothing
            if (corpse) npc.field_70130_N = 0.00001F;
        }
        float width = npc.field_70130_N;
        float height = npc.field_70131_O;
        // The box is centred on x and z and rises from the feet. Width 0.6 and height 1.8 at (10,
        // 64, 5) give x 9.7..10.3, y 64..65.8 and z 4.7..5.3. This setter is overridden in
        // MixinNpcRectangularBox, so the box then passes through NpcHitboxStore.apply.
        npc.func_174826_a(new AxisAlignedBB(npc.field_70165_t - width / 2D, npc.field_70163_u,
                npc.field_70161_v - width / 2D, npc.field_70165_t + width / 2D, npc.field_70163_u + height,
                npc.field_70161_v + width / 2D));
        // Custom NPCs refresh the store after their own updateHitbox ends
        // (MixinEntityCustomNpcHitbox). Every other NPC type refreshes it here after each rebuild.
        if (!(npc instanceof EntityCustomNpc)) NpcHitboxStore.refresh(npc);
    }
}
