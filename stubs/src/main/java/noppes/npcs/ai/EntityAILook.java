// Stand-in for the host class noppes.npcs.ai.EntityAILook, written from this project's calls, not the host's code.
package noppes.npcs.ai;

import net.minecraft.entity.ai.EntityAIBase;

import noppes.npcs.constants.AiMutex;
import noppes.npcs.entity.EntityNPCInterface;

public class EntityAILook extends EntityAIBase {
    private final EntityNPCInterface npc;
    private int idle = 0;
    private double lookX;
    private double lookZ;
    private boolean forced = false;

    public EntityAILook(EntityNPCInterface npc) {
        this.npc = npc;
        this.func_75248_a(AiMutex.PASSIVE);
    }

    public boolean func_75250_a() {
        return !npc.isAttacking() && npc.func_70661_as().func_75500_f() && !npc.isKilled();
    }

    public void func_75249_e() {
        idle = 0;
    }

    public void func_75251_c() {
        forced = false;
    }

    public void func_75246_d() {
        if (npc.ais.getStandingType() == 1) {
            npc.field_70177_z = npc.field_70761_aq = npc.field_70759_as = npc.ais.orientation;
            return;
        }
        if (idle > 0) {
            --idle;
            face(lookX, lookZ);
            return;
        }
        if (npc.func_70681_au().nextFloat() < 0.02F) {
            double angle = Math.PI * 2.0D * npc.func_70681_au().nextDouble();
            lookX = npc.field_70165_t + Math.cos(angle);
            lookZ = npc.field_70161_v + Math.sin(angle);
            idle = 20 + npc.func_70681_au().nextInt(20);
        }
    }

    private void face(double x, double z) {
        double dx = x - npc.field_70165_t;
        double dz = z - npc.field_70161_v;
        npc.field_70759_as = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }
}
