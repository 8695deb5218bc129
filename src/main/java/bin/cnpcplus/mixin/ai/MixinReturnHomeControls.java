/*
 * After each updateTasks call, replaces the NPC's move helper with a ReturnHomeMoveHelper, so the
 * NPC's movement runs through that controller.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.ai.ReturnHomeMoveHelper;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinReturnHomeControls extends EntityCreature {
    protected MixinReturnHomeControls(World world) { super(world); }

    @Inject(method = "updateTasks", at = @At("RETURN"), require = 1)
    private void cnpcplus$installFinalController(CallbackInfo ci) {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // The exact-class test matches only the plain EntityMoveHelper. Once the helper is
        // swapped, or if another subclass is installed, nothing is replaced, so repeated calls do
        // not keep creating new helpers.
        if (npc.func_70605_aq().getClass() == EntityMoveHelper.class) {
            this.field_70765_h = new ReturnHomeMoveHelper(npc);
        }
    }
}
