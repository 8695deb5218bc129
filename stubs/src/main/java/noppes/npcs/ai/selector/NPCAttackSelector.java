// Stand-in for the host class noppes.npcs.ai.selector.NPCAttackSelector, written from this project's calls, not the host's code.
package noppes.npcs.ai.selector;

import com.google.common.base.Predicate;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.entity.EntityNPCInterface;

public class NPCAttackSelector implements Predicate<EntityLivingBase> {
    private EntityNPCInterface npc;

    public NPCAttackSelector(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public boolean isEntityApplicable(EntityLivingBase entity) {
        if (entity == null || entity == npc || !entity.func_70089_S() || npc.isKilled()) return false;
        if (entity instanceof EntityNPCInterface && ((EntityNPCInterface) entity).isKilled()) return false;
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75102_a) return false;
        return npc.isInRange(entity, npc.stats.aggroRange);
    }

    public boolean apply(EntityLivingBase entity) {
        return isEntityApplicable(entity);
    }
}
