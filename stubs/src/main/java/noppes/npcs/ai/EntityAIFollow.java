// Stand-in for the host class noppes.npcs.ai.EntityAIFollow, written from this project's calls, not the host's code.
package noppes.npcs.ai;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

import noppes.npcs.constants.AiMutex;
import noppes.npcs.entity.EntityNPCInterface;

public class EntityAIFollow extends EntityAIBase {
    private EntityNPCInterface npc;
    private EntityLivingBase owner;
    public int updateTick = 0;

    public EntityAIFollow(EntityNPCInterface npc) {
        this.npc = npc;
        this.func_75248_a(AiMutex.PASSIVE | AiMutex.PATHING);
    }

    public boolean func_75250_a() {
        if (!npc.isFollower() || npc.isKilled() || npc.isAttacking()) return false;
        owner = npc.getOwner();
        return owner != null && npc.func_70068_e(owner) > 9.0D;
    }

    public boolean func_75253_b() {
        return owner != null && owner.func_70089_S() && !npc.isAttacking() && !npc.isKilled()
                && npc.func_70068_e(owner) > 4.0D && !npc.func_70661_as().func_75500_f();
    }

    public void func_75249_e() {
        updateTick = 10;
    }

    public void func_75251_c() {
        owner = null;
        npc.func_70661_as().func_75499_g();
    }

    public void func_75246_d() {
        updateTick++;
        if (updateTick < 10) return;
        updateTick = 0;
        if (npc.func_70068_e(owner) > 256.0D) {
            npc.tpTo(owner);
        } else {
            npc.func_70661_as().func_75492_a(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v, 1.0D);
        }
    }
}
