/*
 * AI task that walks the NPC to a point set by updateTarget, waits there briefly, then ends.
 * pending is the request flag: updateTarget sets it, and cancelInspection, arrival, timeout or a
 * live attack target within 8 blocks clear it. running is true between start and reset, so a new
 * target can re-path at once. Movement goes through the navigator, with a direct move-helper
 * fallback whenever there is no path.
 */
package bin.cnpcplus.ai;

import bin.cnpcplus.common.IDamageInspectionAccess;

import net.minecraft.entity.ai.EntityAIBase;

import noppes.npcs.constants.AiMutex;
import noppes.npcs.entity.EntityNPCInterface;

public final class EntityAIInspectDamage extends EntityAIBase {
    private static final double ARRIVAL_DISTANCE_SQR = 0.25D;
    private static final int OBSERVE_TICKS = 20;
    private static final int MAX_TRAVEL_TICKS = 800;

    private final EntityNPCInterface npc;
    private boolean pending;
    private boolean running;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int ticks;
    private int observeTicks;

    public EntityAIInspectDamage(EntityNPCInterface npc) {
        this.npc = npc;
        // Tasks that share these mutex bits cannot run at the same time as this one.
        this.func_75248_a(AiMutex.PASSIVE | AiMutex.PATHING);
    }

    public void updateTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.ticks = 0;
        this.observeTicks = 0;
        this.pending = true;
        // When the task is not running, start issues the path once it begins.
        if (this.running) {
            this.npc.func_70661_as().func_75492_a(x, y, z, 1.0D);
        }
    }

    public void cancelInspection() {
        this.pending = false;
        this.ticks = 0;
        this.observeTicks = 0;
        if (this.running && this.npc.func_70661_as() != null) {
            this.npc.func_70661_as().func_75499_g();
        }
    }

    public boolean isPending() {
        return this.pending;
    }

    @Override
    public boolean func_75250_a() {
        return this.pending && this.npc.func_70089_S()
            && !this.npc.isKilled() && !this.npc.func_184218_aH()
            && !this.npc.func_184207_aI() && !this.npc.isFollower()
            && !this.npc.isAttacking() && !this.npc.isInteracting()
            && ((IDamageInspectionAccess) this.npc.advanced)
                .cnpcplus$isDamageInspectionEnabled();
    }

    @Override
    public boolean func_75253_b() {
        // Besides the start conditions, a run ends after 800 ticks; updateTarget and start reset
        // the count.
        return this.func_75250_a() && this.ticks < MAX_TRAVEL_TICKS;
    }

    @Override
    public void func_75249_e() {
        this.running = true;
        this.ticks = 0;
        this.observeTicks = 0;
        this.npc.setCurrentAnimation(0);
        this.npc.updateHitbox();
        if (this.npc.func_70661_as() != null) {
            this.npc.func_70661_as().func_75492_a(
                this.targetX, this.targetY, this.targetZ, 1.0D);
        }
    }

    @Override
    public void func_75246_d() {
        ++this.ticks;
        // 64.0 is 8 squared: a live target this close ends the inspection and leaves the NPC to
        // fight.
        if (this.npc.func_70638_az() != null
            && this.npc.func_70638_az().func_70089_S()
            && this.npc.func_70068_e(this.npc.func_70638_az()) <= 64.0D) {
            this.pending = false;
            return;
        }
        double dx = this.npc.field_70165_t - this.targetX;
        double dz = this.npc.field_70161_v - this.targetZ;
        // 0.25 is 0.5 squared. Once in range, the path is cleared, and pending drops after 20
        // ticks counted only while the NPC stays in range.
        if (dx * dx + dz * dz <= ARRIVAL_DISTANCE_SQR) {
            if (this.npc.func_70661_as() != null) {
                this.npc.func_70661_as().func_75499_g();
            }
            if (++this.observeTicks >= OBSERVE_TICKS) {
                this.pending = false;
            }
            return;
        }
        if (this.ticks >= MAX_TRAVEL_TICKS) {
            this.pending = false;
            return;
        }
        // ticks is incremented before this check, so re-pathing happens at ticks 20, 40 and so on;
        // start issued the first path.
        if (this.ticks % 20 == 0) {
            this.npc.func_70661_as().func_75492_a(
                this.targetX, this.targetY, this.targetZ, 1.0D);
        }
        // When the navigator holds no path, for example toward an unreachable point, the move
        // helper steers straight at the target.
        if ((this.npc.func_70661_as() == null
                || this.npc.func_70661_as().func_75500_f())
            && this.npc.func_70605_aq() != null) {
            this.npc.func_70605_aq().func_75642_a(
                this.targetX, this.targetY, this.targetZ, 1.0D);
        }
    }

    @Override
    public void func_75251_c() {
        this.cancelInspection();
        this.running = false;
        // Animation and hitbox stay as they are while the NPC is fighting, interacting, or still
        // has to walk back to its assigned place; otherwise the configured animation is restored.
        if (this.npc.isAttacking() || this.npc.isInteracting()
            || this.npc.ais.shouldReturnHome()
                && !this.npc.isVeryNearAssignedPlace()) return;
        this.npc.setCurrentAnimation(this.npc.ais.getAnimation());
        this.npc.updateHitbox();
    }
}
