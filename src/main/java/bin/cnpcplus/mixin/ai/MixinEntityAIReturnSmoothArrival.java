/*
 * Adds hooks to the CustomNPCs return AI so that an NPC walks to a chosen point and settles there.
 * Each time the func_75250_a check runs, a return point is picked: home during a forced return,
 * otherwise the recorded combat start. After navigate, endPos is registered with ReturnHomeState.
 * The func_75253_b check then keeps the task running until arrival, a busy state, or the
 * configured timeout. Inside func_75246_d, a teleport near the destination is turned into one
 * fresh path attempt. A shared retry flag links the teleport redirect to the path-clear redirect.
 * When the task stops, func_75251_c halts the NPC's motion only if it has arrived.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.ai.CombatReturnState;
import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.ai.PursuitLimit;
import bin.cnpcplus.ai.ReturnHomeState;
import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.ai.EntityAIReturn;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityAIReturn.class, remap = false)
public abstract class MixinEntityAIReturnSmoothArrival {
    @Shadow @Final private EntityNPCInterface npc;
    @Shadow private double endPosX;
    @Shadow private double endPosY;
    @Shadow private double endPosZ;
    @Shadow private int stuckTicks;
    @Shadow private int stuckCount;
    @Shadow private int totalTicks;
    @Shadow private boolean wasAttacked;
    @Shadow private double[] preAttackPos;

    /** 强制回家时返回原点，否则返回记录的战斗起点。 */
    @Inject(method = "func_75250_a", at = @At("HEAD"), require = 1)
    private void cnpcplus$useCombatStartPosition(CallbackInfoReturnable<Boolean> cir) {
        double[] returnPos;
        if (((NpcControlAccess) this.npc).cnpcplus$isForcedReturning()) {
            net.minecraft.util.math.Vec3d home = PursuitLimit.home(this.npc);
            returnPos = new double[]{ home.field_72450_a, home.field_72448_b, home.field_72449_c };
        } else {
            returnPos = CombatReturnState.destination(this.npc);
        }
        // Both shadow fields are overwritten only when a point exists. A null destination leaves
        // the task's own values as they were.
        if (returnPos != null) {
            this.wasAttacked = true;
            this.preAttackPos = returnPos;
        }
    }

    @Inject(method = "navigate", at = @At("RETURN"), require = 1)
    private void cnpcplus$trackDestination(boolean withRange, CallbackInfo ci) {
        // This runs after navigate has set endPos, so ReturnHomeState records the destination the
        // task actually chose. It only runs when smooth arrival is enabled in config.
        if (CnpcPlusConfig.isReturnHomeSmoothArrival()) {
            ReturnHomeState.start(this.npc, new net.minecraft.util.math.Vec3d(
                    this.endPosX, this.endPosY, this.endPosZ));
            this.npc.setCurrentAnimation(0);
        }
    }

    @Inject(method = "func_75253_b", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$continueToActualDestination(CallbackInfoReturnable<Boolean> cir) {
        net.minecraft.util.math.Vec3d target = ReturnHomeState.target(this.npc);
        // A null target means no smooth return is active, so the original continue check decides.
        if (target == null) return;
        // Every condition must hold for the task to continue. For example, with a timeout of 600,
        // totalTicks of 601 ends the task even before the NPC reaches the target.
        boolean shouldContinue = !this.npc.isFollower() && !this.npc.isKilled()
                && !this.npc.isAttacking() && !this.npc.isInteracting()
                && !this.npc.func_184218_aH() && !this.npc.func_184207_aI()
                && this.npc.ais.shouldReturnHome()
                && !ReturnHomeState.arrived(this.npc, target)
                && this.totalTicks <= CnpcPlusConfig.getReturnHomeTimeoutTicks();
        // A value is always set here, so the original check never runs while a target is
        // registered.
        cir.setReturnValue(shouldContinue);
    }

    @Redirect(method = "func_75246_d",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/pathfinding/PathNavigate;func_75500_f()Z"),
              require = 1)
    private boolean cnpcplus$letControllerFinish(PathNavigate navigation) {
        // The path counts as finished only when ReturnHomeState has no final-approach point
        // pending. Otherwise the task keeps waiting.
        return navigation.func_75500_f() && ReturnHomeState.finalApproach(this.npc) == null;
    }

    @Redirect(method = "func_75246_d",
              at = @At(value = "INVOKE", target = "Lnoppes/npcs/entity/EntityNPCInterface;func_70107_b(DDD)V"),
              require = 2)
    private void cnpcplus$deferEarlyTeleport(EntityNPCInterface npc, double x, double y, double z) {
        // Both teleport calls in func_75246_d are routed through this method (require = 2).
        double tolerance = CnpcPlusConfig.getReturnHomeArrivalTolerance();
        double dx = x - npc.field_70165_t;
        double dz = z - npc.field_70161_v;
        // Only horizontal distance is compared. For example, with a tolerance of 0.5 and dx = dz =
        // 0.3, the sum 0.18 is at most 0.25, so the teleport is skipped and a retry is armed.
        this.cnpcplus$retryNearHome = ReturnHomeState.target(npc) != null
                && this.totalTicks <= CnpcPlusConfig.getReturnHomeTimeoutTicks()
                && dx * dx + dz * dz <= tolerance * tolerance;
        // With no target, after the timeout, or outside the tolerance, the original teleport goes
        // ahead.
        if (!this.cnpcplus$retryNearHome) npc.func_70107_b(x, y, z);
    }

    /**
     * Set by the teleport redirect and reset by the next redirected path clear.
     */
    @Unique private boolean cnpcplus$retryNearHome;

    @Redirect(method = "func_75246_d",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/pathfinding/PathNavigate;func_75499_g()V"),
              require = 2)
    private void cnpcplus$retryNearHome(PathNavigate navigation) {
        // The original clear always runs first. A new path toward endPos at speed 1.0 is requested
        // only when a teleport was just deferred, with both stuck counters zeroed first.
        navigation.func_75499_g();
        if (this.cnpcplus$retryNearHome) {
            this.cnpcplus$retryNearHome = false;
            this.stuckCount = 0;
            this.stuckTicks = 0;
            navigation.func_75492_a(this.endPosX, this.endPosY, this.endPosZ, 1.0D);
        }
    }

    /**
     * Every literal 600 in both methods becomes the configured timeout, so the original limits
     * match the ones used in these hooks.
     */
    @ModifyConstant(method = {"func_75246_d", "func_75253_b"},
                    constant = @Constant(intValue = 600), require = 2)
    private int cnpcplus$configurableTimeout(int original) {
        return CnpcPlusConfig.getReturnHomeTimeoutTicks();
    }

    @Inject(method = "func_75251_c", at = @At("RETURN"), require = 1)
    private void cnpcplus$releaseControl(CallbackInfo ci) {
        net.minecraft.util.math.Vec3d target = ReturnHomeState.end(this.npc);
        // ReturnHomeState.end is called before any check, so it runs every time the task stops.
        // Only an NPC that has arrived and is not attacking, interacting or killed is brought to
        // rest.
        if (target == null || !ReturnHomeState.arrived(this.npc, target)
                || this.npc.isAttacking() || this.npc.isInteracting() || this.npc.isKilled()) {
            return;
        }
        // Zeroes two motion fields and three movement inputs, and points the move helper at the
        // NPC's own position with speed 0.0.
        this.npc.field_70179_y = 0.0D;
        this.npc.field_70159_w = 0.0D;
        this.npc.func_70659_e(0.0F);
        this.npc.func_191989_p(0.0F);
        this.npc.func_184646_p(0.0F);
        this.npc.func_70605_aq().func_75642_a(this.npc.field_70165_t, this.npc.field_70163_u,
                this.npc.field_70161_v, 0.0D);
        // Standing type 1 is the case whose look update is held back during a return, so its fixed
        // orientation is applied here on arrival.
        if (this.npc.ais.getStandingType() == 1) {
            this.npc.field_70177_z = this.npc.field_70761_aq = this.npc.field_70759_as = this.npc.ais.orientation;
        }
        this.npc.setCurrentAnimation(this.npc.ais.getAnimation());
        this.npc.updateHitbox();
    }
}
