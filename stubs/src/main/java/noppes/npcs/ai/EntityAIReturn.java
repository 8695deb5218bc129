// Stand-in for the host class noppes.npcs.ai.EntityAIReturn, written from this project's calls, not the host's code.
package noppes.npcs.ai;

import net.minecraft.entity.ai.EntityAIBase;

import noppes.npcs.constants.AiMutex;
import noppes.npcs.entity.EntityNPCInterface;

public class EntityAIReturn extends EntityAIBase {
    private final EntityNPCInterface npc;
    private int stuckTicks = 0;
    private int totalTicks = 0;
    private double endPosX;
    private double endPosY;
    private double endPosZ;
    private boolean wasAttacked = false;
    private double[] preAttackPos;
    private int stuckCount = 0;

    public EntityAIReturn(EntityNPCInterface npc) {
        this.npc = npc;
        this.func_75248_a(AiMutex.PASSIVE);
    }

    public boolean func_75250_a() {
        if (npc.isFollower() || npc.isKilled() || !npc.ais.shouldReturnHome() || npc.isInteracting()
                || npc.func_184218_aH() || npc.func_184207_aI()) return false;
        if (npc.isAttacking()) {
            if (!wasAttacked) {
                wasAttacked = true;
                preAttackPos = new double[]{npc.field_70165_t, npc.field_70163_u, npc.field_70161_v};
            }
            return false;
        }
        if (wasAttacked && preAttackPos != null) {
            double dx = npc.field_70165_t - preAttackPos[0];
            double dz = npc.field_70161_v - preAttackPos[2];
            return dx * dx + dz * dz > 4.0D;
        }
        return !npc.isVeryNearAssignedPlace();
    }

    public boolean func_75253_b() {
        if (npc.isFollower() || npc.isKilled() || npc.isAttacking() || npc.isInteracting()
                || totalTicks > 600) return false;
        return !npc.func_70661_as().func_75500_f();
    }

    public void func_75249_e() {
        stuckTicks = 0;
        totalTicks = 0;
        stuckCount = 0;
        navigate(false);
    }

    public void func_75246_d() {
        ++totalTicks;
        if (totalTicks > 600) {
            npc.func_70107_b(endPosX, endPosY, endPosZ);
            npc.func_70661_as().func_75499_g();
            return;
        }
        if (stuckTicks > 0) {
            --stuckTicks;
        } else if (npc.func_70661_as().func_75500_f()) {
            ++stuckCount;
            stuckTicks = 10;
            if (stuckCount > 5) {
                npc.func_70107_b(endPosX, endPosY, endPosZ);
                npc.func_70661_as().func_75499_g();
            } else {
                navigate(stuckCount > 2);
            }
        } else {
            stuckCount = 0;
        }
    }

    public void func_75251_c() {
        wasAttacked = false;
        preAttackPos = null;
        npc.func_70661_as().func_75499_g();
    }

    private void navigate(boolean towards) {
        if (wasAttacked && preAttackPos != null) {
            endPosX = preAttackPos[0];
            endPosY = preAttackPos[1];
            endPosZ = preAttackPos[2];
        } else {
            endPosX = npc.getStartXPos();
            endPosY = npc.getStartYPos();
            endPosZ = npc.getStartZPos();
        }
        double x = endPosX;
        double y = endPosY;
        double z = endPosZ;
        if (towards) {
            double dx = x - npc.field_70165_t;
            double dz = z - npc.field_70161_v;
            double length = Math.sqrt(dx * dx + dz * dz);
            if (length > 8.0D) {
                x = npc.field_70165_t + dx / length * 8.0D;
                z = npc.field_70161_v + dz / length * 8.0D;
            }
        }
        npc.func_70661_as().func_75492_a(x, y, z, 1.0D);
    }
}
