/*
 * Adds wand freezing and pursuit limiting to every NPC through hooks on its tick, targeting,
 * damage and NBT methods. Freezing is tied to an epoch. An NPC counts as frozen only while
 * field_72995_K is false, func_184102_h gives a server, and the NPC's stored epoch equals the
 * current WandFreezeState epoch. A change in that epoch therefore unfreezes every NPC without
 * touching each one. Each tick, a target outside the PursuitLimit range clears combat, opens a
 * 60-tick disengage window and sets the forced-return flag that the return AI reads. Target calls
 * are refused while the NPC is frozen, disengaging or out of range.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.ai.PursuitLimit;
import bin.cnpcplus.ai.ReturnHomeState;
import bin.cnpcplus.wand.WandFreezeState;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcControl extends EntityCreature implements NpcControlAccess {

    /**
     * -1 means not frozen; any other value is compared with the current epoch.
     */
    @Unique private long cnpcplus$freezeEpoch = -1L;
    /**
     * World time until which new targets are refused; 0 means no window is open.
     */
    @Unique private long cnpcplus$disengageUntil;
    @Unique private boolean cnpcplus$forcedReturning;

    @Shadow @Final private static DataParameter<Boolean> Walking;

    protected MixinNpcControl(World world) { super(world); }

    @Override
    public boolean cnpcplus$isFrozen() {
        return !this.field_70170_p.field_72995_K && this.cnpcplus$freezeEpoch >= 0L
                && this.func_184102_h() != null
                && this.cnpcplus$freezeEpoch == WandFreezeState.get(this.func_184102_h()).epoch();
    }

    @Override
    public void cnpcplus$setFrozen(boolean frozen) {
        // Freezing stores the current epoch. Unfreezing stores -1 and returns without changing
        // movement.
        this.cnpcplus$freezeEpoch = frozen
                ? WandFreezeState.get(this.func_184102_h()).epoch() : -1L;
        if (!frozen) return;
        // Clears navigation, zeroes motion and the movement inputs, and sets Walking to false, so
        // no movement carried over from before the freeze keeps the NPC going.
        this.func_70661_as().func_75499_g();
        this.field_70179_y = this.field_70181_x = this.field_70159_w = 0.0D;
        this.func_70659_e(0f);
        this.func_191989_p(0f);
        this.func_184646_p(0f);
        this.func_70637_d(false);
        this.field_70180_af.func_187227_b(Walking, false);
    }

    @Override
    public boolean cnpcplus$isDisengaging() {
        return ((PursuitLimit) ((EntityNPCInterface) (Object) this).advanced).cnpcplus$isPursuitLimited()
                && this.field_70170_p.func_82737_E() < this.cnpcplus$disengageUntil;
    }

    @Override
    public boolean cnpcplus$isForcedReturning() {
        return this.cnpcplus$forcedReturning;
    }

    @Inject(method = "func_70071_h_", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$controlTick(CallbackInfo ci) {
        if (this.field_70170_p.field_72995_K) return;
        // A frozen NPC has its whole tick cancelled. The global CustomNpcs freeze is checked after
        // that and only skips the pursuit logic.
        if (this.cnpcplus$isFrozen()) { ci.cancel(); return; }
        if (CustomNpcs.FreezeNPCs) return;

        EntityNPCInterface npc = (EntityNPCInterface) (Object) this;
        // Without a limit, any forced return or disengage window left over is cleared, so turning
        // the limit back on starts fresh.
        if (!((PursuitLimit) npc.advanced).cnpcplus$isPursuitLimited()) {
            this.cnpcplus$forcedReturning = false;
            this.cnpcplus$disengageUntil = 0L;
            return;
        }

        EntityLivingBase target = this.func_70638_az();
        if (target != null && PursuitLimit.outside(npc, target)) {
            // For example, at world time 1000, new targets are refused until 1060.
            this.cnpcplus$disengageUntil = this.field_70170_p.func_82737_E() + 60L;
            this.cnpcplus$forcedReturning = true;
            npc.combatHandler.reset();
            npc.func_70624_b(null);
            // The target is cleared through both the NPC override and the parent implementation.
            // The limitTargets hook lets null through, so the override call is not cancelled.
            super.func_70624_b(null);
            this.func_70661_as().func_75499_g();
        } else if (this.cnpcplus$forcedReturning
                && (target != null
                || ReturnHomeState.arrived(npc, PursuitLimit.home(npc)))) {
            // A forced return ends when the NPC has a target again, which must be in range since
            // the first branch failed, or when it has reached its PursuitLimit home.
            this.cnpcplus$forcedReturning = false;
        }
    }

    @Inject(method = {"func_70624_b", "onAttack"}, at = @At("HEAD"), cancellable = true, require = 2)
    private void cnpcplus$limitTargets(EntityLivingBase target, CallbackInfo ci) {
        // Only non-null targets are checked, so clearing a target always works. The same rule
        // guards both func_70624_b and onAttack.
        if (target != null && (this.cnpcplus$isFrozen() || this.cnpcplus$isDisengaging()
                || PursuitLimit.outside((EntityNPCInterface) (Object) this, target))) ci.cancel();
    }

    @Inject(method = "func_70097_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$freezeDamage(DamageSource source, float amount,
                                       CallbackInfoReturnable<Boolean> cir) {
        // A frozen NPC reports the damage as not applied, and the original method is skipped.
        if (this.cnpcplus$isFrozen()) cir.setReturnValue(false);
    }

    @Inject(method = "func_70014_b", at = @At("RETURN"), require = 1)
    private void cnpcplus$saveFrozen(NBTTagCompound compound, CallbackInfo ci) {
        // Only a freeze still valid under the current epoch is written; a stale one is dropped on
        // save.
        if (this.cnpcplus$isFrozen()) {
            compound.func_74757_a("CNPCPlusFrozen", true);
            compound.func_74772_a("CNPCPlusFreezeEpoch", this.cnpcplus$freezeEpoch);
        }
    }

    @Inject(method = "func_70037_a", at = @At("RETURN"), require = 1)
    private void cnpcplus$loadFrozen(NBTTagCompound compound, CallbackInfo ci) {
        // Restores the saved epoch. If it still matches the current epoch, setFrozen(true) applies
        // the full stop again. Otherwise the check fails and the NPC acts unfrozen.
        this.cnpcplus$freezeEpoch = compound.func_74767_n("CNPCPlusFrozen")
                ? compound.func_74763_f("CNPCPlusFreezeEpoch") : -1L;
        if (this.cnpcplus$isFrozen()) this.cnpcplus$setFrozen(true);
    }
}
