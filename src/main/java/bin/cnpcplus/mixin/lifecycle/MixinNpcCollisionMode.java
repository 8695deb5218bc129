/*
 * Changes how an NPC collides, based on its hitbox mode in NpcHitboxStore. A solid, living NPC
 * whose box has not collapsed returns its own bounding box as its collision box, so other entities
 * are blocked by it, and neither entities nor pistons can push it. Any mode other than 0 also
 * stops the NPC from pushing the entities it overlaps.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcCollisionMode extends EntityCreature {

    protected MixinNpcCollisionMode(World world) {
        super(world);
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // The 0.00001 width matches the corpse collapse in MixinEntityNPCInterfaceHitbox, so a
        // collapsed body never blocks.
        if (!NpcHitboxStore.isSolid(npc.display) || npc.isKilled() || npc.field_70130_N <= .00001F) return super.func_70046_E();
        return func_174813_aQ();
    }

    @Override
    protected void func_85033_bc() {
        // Only mode 0 keeps the vanilla crowding of nearby entities; any other mode skips it.
        if (NpcHitboxStore.mode(((EntityNPCInterface) (Object) this).display) == 0) super.func_85033_bc();
    }

    @Override
    public void func_70108_f(Entity other) {
        if (NpcHitboxStore.mode(((EntityNPCInterface) (Object) this).display) == 0) super.func_70108_f(other);
    }

    @Inject(method = "func_70104_M", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$noPush(CallbackInfoReturnable<Boolean> cir) {
        // Solid NPCs report that they cannot be pushed.
        if (NpcHitboxStore.isSolid(((EntityNPCInterface) (Object) this).display)) cir.setReturnValue(false);
    }

    @Inject(method = "func_184192_z", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$piston(CallbackInfoReturnable<EnumPushReaction> cir) {
        // Pistons ignore a solid NPC instead of pushing it.
        if (NpcHitboxStore.isSolid(((EntityNPCInterface) (Object) this).display)) cir.setReturnValue(EnumPushReaction.IGNORE);
    }
}
